public class ScoreEntry {
    public String name;
    public int score;
    public int key;
    
    public ScoreEntry(String name, int score) {
        this.name = name;
        this.score = score;
        // The key is always five times the score, and verifyKey checks this rule.
        this.key = score * 5;
    }
    
    public String toJson() {
        return String.format("{\"name\":\"%s\",\"score\":%d,\"key\":%d}", name, score, key);
    }
    
    /**
     * Braces and quotes are stripped, then fields are split on commas and each field on its first
     * colon. Missing fields stay empty or zero.
     */
    public static ScoreEntry fromJson(String json) {
        // Simple JSON parsing for highscore entries
        json = json.replaceAll("[{}\"]", "");
        String[] parts = json.split(",");
        String name = "";
        int score = 0;
        int key = 0;
        
        for (String part : parts) {
            String[] pair = part.trim().split(":", 2);
            if (pair[0].equals("name")) name = pair[1];
            else if (pair[0].equals("score")) score = Integer.parseInt(pair[1]);
            else if (pair[0].equals("key")) key = Integer.parseInt(pair[1]);
        }
        
        ScoreEntry e = new ScoreEntry(name, score);
        e.key = key;
        return e;
    }
    
    public boolean verifyKey() {
        return key == score * 5;
    }
}

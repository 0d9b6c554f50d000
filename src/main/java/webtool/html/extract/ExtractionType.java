/*
 * Comparison kinds an extraction can use, each with a stable numeric id for storage and a message
 * key for a wrong expected value.
 */
package webtool.html.extract;

public enum ExtractionType {
    EQUALS(0, "incorrect.expected.value.for.equal.type"),
    CONTAINS(1, "incorrect.expected.value.for.contains.type"),
    STARTS_WITH(2, "incorrect.expected.value.for.startswith.type"),
    ENDS_WITH(3, "incorrect.expected.value.for.endswith.type"),
    IS_NOT_PRESENT(4, "incorrect.expected.value.for.isnotpresent.type"),
    MATCHES_COLOR(5, "incorrect.expected.color.for.matchescolor.type");
    
    private final int id;
    private final String messageKey;
    
    private ExtractionType(int id, String s) {
        this.id = id;
        this.messageKey = s;
    }
    
    public int getId() {
        return id;
    }
    
    public String getMessageKey() {
        return messageKey;
    }
    
    /**
     * Unknown ids fall back to EQUALS; for example, 9 gives EQUALS.
     */
    public static ExtractionType getType(int id) {
        switch(id) {
        case 0: return EQUALS;
        case 1: return CONTAINS;
        case 2: return STARTS_WITH;
        case 3: return ENDS_WITH;
        case 4: return IS_NOT_PRESENT;
        case 5: return MATCHES_COLOR;
        default: return EQUALS;
        }
    }
}

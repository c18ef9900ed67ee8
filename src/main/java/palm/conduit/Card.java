package palm.conduit;

/**
 * One memory card of the handheld.
 */
public class Card {
    public String cardName = new String("");
    public String manufName = new String("");
}

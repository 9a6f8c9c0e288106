/*
 * Uses the same record-and-refuse scheme for links: each accepted link is appended with a trailing
 * space, and a link of at least three characters passes until it is recorded.
 */
package raltalor;

final class LinkFilter {

    private String seenLinks = "";
    private String[] links;

    /**
     * Duplicates filter for links
     *
     * @param link
     */
    boolean accept(String link) {
       
        //---------------------- Filtering ----------------------------------------------------------------------  
        if (link.length() < 3) {
            return false;
        }
        boolean accepted = true;
        links = seenLinks.split(" ");
        for (int i = 0; i < links.length; i++) {
            if (links[i].equals(link)) {
                accepted = false;
                break;
            }
        }
        if (accepted) {
            // The trailing space keeps the split above producing whole links, e.g. "a " + "b "
            // splits into a and b.
            seenLinks = seenLinks + link + " ";
            return true;
        }       
        return false;
    }
}

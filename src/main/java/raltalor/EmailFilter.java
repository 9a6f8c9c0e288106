/*
 * Keeps accepted values in one space-separated string; accept passes a value of at least three
 * characters once and refuses it after it is recorded.
 */
package raltalor;

final class EmailFilter {

    private String seenEmails = "";
    private String[] emails;

    /**
     * Duplicates filter for emails
     *
     * @param email
     */
    boolean accept(String email) {        
    
        //---------------------- Filtering ----------------------------------------------------------------------  
        if (email.length() < 3) {
            return false;
        }
        boolean accepted = true;
        // Splitting the empty starting history gives one empty token, which cannot match because
        // shorter inputs were refused above.
        emails = seenEmails.split(" ");
        for (int i = 0; i < emails.length; i++) {
            if (emails[i].equals(email)) {
                accepted = false;
                break;
            }
        }
        if (accepted) {
            seenEmails = seenEmails + email + " ";
            return true;
        }        
        return false; 
    }
}

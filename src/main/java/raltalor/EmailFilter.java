package raltalor;

final class EmailFilter {

    private static String seenEmails = "";
    private static String[] emails;

    /**
     * Duplicates filter for emails
     *
     * @param email
     */
    static boolean accept(String email) {        
    
        //---------------------- Filtering ----------------------------------------------------------------------  
        if (email.length() < 3) {
            return false;
        }
        boolean accepted = true;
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

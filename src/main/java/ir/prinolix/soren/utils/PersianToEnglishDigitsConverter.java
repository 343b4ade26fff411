/*
 * Replaces each of the ten Persian digit characters in a string with the matching ASCII digit and
 * keeps every other character, with a main method that prints a sample before and after.
 */
package ir.prinolix.soren.utils;

public class PersianToEnglishDigitsConverter {

    public static void main(String[] args) {
        String persianDigits = "۱۲۳۴۵۶۷۸۹۰ و 1234567890";
        String convertedDigits = convertPersianDigitsToEnglish(persianDigits);

        System.out.println("Original: " + persianDigits);
        System.out.println("Converted: " + convertedDigits);
    }

    public static String convertPersianDigitsToEnglish(String text) {

        // Null and empty input are returned as given.
        if (text == null || text.isEmpty()) {
            return text;
        }

        // Persian digits for 0 to 9
        String[] persianNumbers = {"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹"};
        // English digits for 0 to 9
        String[] englishNumbers = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            String singleChar = String.valueOf(c);
            boolean foundPersian = false;
            // The matching index picks the ASCII digit, so "۴۵" becomes "45"; characters matching
            // none of the ten, ASCII digits included, are appended unchanged below.
            for (int i = 0; i < persianNumbers.length; i++) {
                if (singleChar.equals(persianNumbers[i])) {
                    result.append(englishNumbers[i]);
                    foundPersian = true;
                    break;
                }
            }
            if (!foundPersian) {
                result.append(c);
            }
        }
        return result.toString();
    }
}

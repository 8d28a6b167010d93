/*
 * Turns a billing response code into a user-facing message. Codes 0 and 1 yield null, codes in the
 * table yield their text, and any other code is logged and yields a generic error.
 */
package app.velveto.modules.subscriptions;

import android.util.Log;

import java.util.HashMap;

public class DsrBillingClientResponseMessages {
    /**
     * Filled once when the class loads, via an anonymous HashMap subclass initializer, and not
     * changed afterwards in this class.
     */
    private static final HashMap<Integer, String> resultMessages = new HashMap<Integer, String>() {{
        put(-3, "The request has reached the maximum timeout before Google Play responds!");
        put(-2, "Requested feature is not supported by Play Store on the current device!");
        put(-1, "Play Store service is not connected now!");
        put(2, "Network connection is down!");
        put(3, "Billing API version is not supported for the type requested!");
        put(4, "Requested product is not available for purchase!");
        put(5, "Invalid arguments provided to the API or In-app Billing in Google Play was set up incorrectly!");
        put(6, "Fatal error during the API action!");
        put(7, "Failure to purchase since item is already owned!");
    }};

    public static String returnResponseMessage(int responseCode) {
        if (responseCode == 0 || responseCode == 1) {
            return null;
        } else {
            String message = resultMessages.get(responseCode);
            // For example, code 8 is not in the table, so the method logs at debug level and
            // returns the generic text.
            if (message == null) {
                Log.d("billing-client-response", "Unknown response code!");
                return "Error during purchase!";
            }
            return message;
        }
    }
}

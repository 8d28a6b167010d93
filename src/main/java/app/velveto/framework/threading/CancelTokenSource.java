package app.velveto.framework.threading;

import java.util.ArrayList;

/**
 * Provides a way to communicate task-cancelling.
 */
public class CancelTokenSource {

    // Class members
    private final ArrayList<Token> activeTokens = new ArrayList<>();

    /**
     * Creates a new unchecked token. Cancel requests cannot be transmitted through this token.
     *
     * @return The Unchecked Token.
     */
    public static Token unchecked() {
        // This token is never registered, so it can never be cancelled.
        return new Token();
    }

    private synchronized void cancelTasks() {
        // The list is copied and cleared, so each token is cancelled only once. Tokens created
        // later are not affected.
        Token[] tokens = activeTokens.toArray(new Token[0]);
        activeTokens.clear();

        for (Token token : tokens) {
            // Nothing resets this flag, so a cancelled token stays cancelled.
            token.isCancelRequested = true;
        }
    }

    // Instance methods
    /** Cancels all current token instances. */
    public void cancelAll() {
        cancelTasks();
    }

    /**
     * The token is created after the cancel, so it starts uncancelled.
     */
    public Token cancelAllAndCreate() {
        cancelTasks();
        return getToken();
    }

    /**
     * Registers and gets a new token.
     *
     * @return New CancelToken.
     */
    public synchronized Token getToken() {
        Token token = new Token();
        activeTokens.add(token);
        return token;
    }

    /**
     * Token that can be checked to get cancel requests.
     */
    public static class Token {

        // Instance variables
        private volatile boolean isCancelRequested = false;

        // Instance methods
        private Token() {}

        /**
         * Throws TaskCancelledException if a cancel request was done.
         *
         * @throws TaskCancelledException Task was cancelled.
         */
        public void check() throws TaskCancelledException {
            if (isTaskCancelled()) {
                throw new TaskCancelledException();
            }
        }

        /**
         * Indicates whether a cancel request was done.
         *
         * @return Task has been cancelled.
         */
        public boolean isTaskCancelled() {
            return isCancelRequested;
        }
    }
}

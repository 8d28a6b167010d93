package app.velveto.security;

import app.velveto.framework.security.Passport;

/**
 * Interface for changes in the currently active passport and its corresponding session.
 */
@Deprecated
public interface PassportEventListener {
	/**
	 * Called after a successful login.
	 *
	 * @param passport Passport related to the newly active session.
	 */
	void onLogIn(Passport passport);

	/**
	 * Called after the user has logged out.
	 */
	void onLogOut();

	/**
	 * Called when the data in the passport was updated and a new passport instance is created.
	 *
	 * @param passport The newly created passport instance.
	 */
	void onPassportChanged(Passport passport);
}

/*
 * Immutable user profile built from a GraphQL profile result. fromGraphQL turns the id and
 * paid-until values into strings, parses the grace date through DateUtil.tryParseDate, and copies
 * the other fields unchanged.
 */
package app.velveto.proxy.model;

import android.text.TextUtils;

import app.velveto.framework.util.DateUtil;
import app.velveto.graphql.proxies.GetProfileQuery;

import java.util.Date;

public class Profile {
	private final String email;
	private final String fullName;
	private final String subscriptionID;
	private final String subscriptionName;
	private final String subscriptionPayedUntil;
	private final Date subscriptionGraceUntil;
	private final String userID;
	private final String userName;

	public static Profile fromGraphQL(GetProfileQuery.Profile model) {
		String email = model.email;
		String fullName = model.fullName;
		String subscriptionID = null;
		String subscriptionName = model.subscriptionName;
		String subscriptionPayedUntil = null;
		Date subscriptionGraceUntil = DateUtil.tryParseDate(model.subscriptionGraceUntil);
		// userId is converted without a null check, unlike the two optional fields below, so a
		// null userId throws NullPointerException.
		String userID = model.userId.toString();
		String userName = model.userName;

		// A missing subscription id or paid-until value stays null rather than becoming the string
		// "null".
		if (model.subscriptionId != null) {
			subscriptionID = model.subscriptionId.toString();
		}

		if (model.subscriptionPayedUntil != null) {
			subscriptionPayedUntil = model.subscriptionPayedUntil.toString();
		}

		return new Profile(email, fullName, subscriptionID, subscriptionName, subscriptionPayedUntil, subscriptionGraceUntil, userID, userName);
	}

	public Profile(String email, String fullName, String subscriptionID, String subscriptionName, String subscriptionPayedUntil, Date subscriptionGraceUntil, String userID, String userName) {
		this.email = email;
		this.fullName = fullName;
		this.subscriptionID = subscriptionID;
		this.subscriptionName = subscriptionName;
		this.subscriptionPayedUntil = subscriptionPayedUntil;
		this.subscriptionGraceUntil = subscriptionGraceUntil;
		this.userID = userID;
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public String getFullName() {
		return fullName;
	}

	public Date getSubscriptionGraceUntil() {
		return subscriptionGraceUntil;
	}

	public String getSubscriptionID() {
		return subscriptionID;
	}

	public String getSubscriptionName() {
		return subscriptionName;
	}

	public String getSubscriptionPayedUntil() {
		return subscriptionPayedUntil;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * True only for a non-null, non-empty subscription id; since fromGraphQL leaves a missing id
	 * null, such a profile reports no subscription.
	 */
	public boolean hasSubscription() {
		return !TextUtils.isEmpty(getSubscriptionID());
	}

	/**
	 * Reports whether a grace date is present, returning a boxed Boolean that is never null.
	 */
	public Boolean hasSubscriptionGraceUntil() {
		return subscriptionGraceUntil != null;
	}
}

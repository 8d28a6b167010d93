package app.velveto.framework.services;

/**
 * Represents objects with underlying resources that are to be disposed
 * upon the release of the object.
 */
public interface ReleasableObject {
	/**
	 * Releases a managed object if it is not {@code null}.
	 * @param releasable Releasable object to be released.
	 */
	static void tryRelease(ReleasableObject releasable) {
		if(releasable != null) {
			releasable.release();
		}
	}

	/**
	 * Releases objects implementing this interface if they are not {@code null}.
	 * @param releasables Releasable objects to be released.
	 */
	static void tryRelease(ReleasableObject... releasables) {
		// Null entries are skipped. A release that throws ends the loop, so later entries stay
		// unreleased.
		for (ReleasableObject releasable : releasables) {
			tryRelease(releasable);
		}
	}

	/**
	 * Releases an underlying managed objects.
	 */
	void release();
}

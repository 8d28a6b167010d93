/*
 * Two Robolectric tests of ConfigurationProvider, each built over a ServiceContainer made from the
 * test application and enabled first. The first test runs init and verifyConfiguration with no
 * companion package installed. It expects no configuration to be reported and the environment's
 * server URL to be unchanged. The second test installs a package under another name that declares
 * a provider at the companion's authority and always answers with a clean-start row. It then
 * checks the ActivityManager shadow to confirm that the app's user data was not cleared.
 */
package app.velveto.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.velveto.DsrEnvironment;
import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.services.ServiceContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 28: with no companion app installed the configuration provider loads nothing, fails on
 * nothing, and the server in use stays; an app signed otherwise can't ask for a clean start.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigOverrideTest {
    @Test
    public void withoutACompanionTheDefaultsStay() {
        // Read before the container and provider exist, so the final assertion catches any change
        // they make to the environment.
        String serverUrl = DsrEnvironment.current().getServerUrl();
        // The cast fails with a ClassCastException unless the test application is a
        // DsrApplicationBase.
        ServiceContainer services = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        services.enable();
        ConfigurationProvider provider = new ConfigurationProvider(services);

        provider.init();
        provider.verifyConfiguration(RuntimeEnvironment.getApplication());

        assertFalse(provider.isConfigAvailable());
        assertEquals(serverUrl, DsrEnvironment.current().getServerUrl());
    }

    @Test
    public void anotherAppsProviderCannotAskForACleanStart() {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        // The same authority string the app would use to reach its companion, so any lookup of the
        // companion finds this provider.
        info.authority = "app.velveto.dsrplayer.configurator.provider";
        // A package name other than the app's own is what makes this another app's provider.
        info.packageName = "other.app";
        info.name = CleanStartProvider.class.getName();
        PackageInfo other = new PackageInfo();
        other.packageName = "other.app";
        other.providers = new ProviderInfo[] { info };
        // Without registering the package with the package manager shadow, a lookup of the
        // provider's owning package would find nothing.
        shadowOf(app.getPackageManager()).installPackage(other);
        // create(info) registers this instance under info.authority, so content queries to that
        // authority reach CleanStartProvider.
        Robolectric.buildContentProvider(CleanStartProvider.class).create(info);
        ServiceContainer services = new ServiceContainer((DsrApplicationBase) app);
        services.enable();

        new ConfigurationProvider(services).verifyConfiguration(app);

        // The shadow records whether clearApplicationUserData was called; false means the
        // clean-start answer was not acted on.
        assertFalse(shadowOf(app.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
    }

    /** A provider under the companion's authority that asks for a clean start. */
    public static class CleanStartProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One column with a single row holding the string "true", given for every query
            // whatever its URI, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[] { "is_clear_start" });
            cursor.addRow(new Object[] { "true" });
            return cursor;
        }
        /**
         * Reports one changed row for any update, so a write to this provider looks successful.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }
}

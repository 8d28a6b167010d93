/*
 * Checks for newer app versions and shows update dialogs. performUpdate first asks the server
 * proxy for a required minimum version and, if that counts as new, shows a required-update dialog.
 * Otherwise it asks the Play Store update API and shows an optional dialog, unless the user
 * already dismissed that version. Dismissing stores the version under POSTPONED_VERSION_KEY, and
 * isNotificationPostponed compares later offers against it. Both checks turn Play's Task callbacks
 * into CompletableFutures.
 */
package app.velveto.modules.core.services;

import android.content.Intent;
import android.net.Uri;

import app.velveto.DsrEnvironment;
import app.velveto.R;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.util.FutureUtil;
import app.velveto.proxy.DsrProxy;
import app.velveto.system.StringResourceManager;
import app.velveto.ui.dialog.AlertRunnableDialogElement;
import app.velveto.ui.dialog.DsrNativeDialogManager;
import app.velveto.ui.dialog.DsrNativeYesNoDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.concurrent.CompletableFuture;

public class AppUpdate extends DsrServiceBase {

    private final String LATEST_VERSION_KEY = "LatestAppVersion";
    private final String POSTPONED_VERSION_KEY = "PostponedAppVersion";
    private final DsrNativeDialogManager nativeDialogManager;
    private final DsrProxy proxy;
    private final StringResourceManager stringResourcesManager;
    private final PreferencesManager preferencesManager;
    private final AppUpdateManager appUpdateManager;

    public AppUpdate(ServiceContainer serviceContainer) {
        super(serviceContainer);
        nativeDialogManager = serviceContainer.get(DsrNativeDialogManager.class);
        proxy = serviceContainer.get(DsrProxy.class);
        stringResourcesManager = serviceContainer.get(StringResourceManager.class);
        preferencesManager = serviceContainer.get(PreferencesManager.class);
        appUpdateManager = AppUpdateManagerFactory.create(serviceContainer.getApp().getApplicationContext());

    }

    private String getResourceString(int id) {
        return stringResourcesManager.getStringResource(id);
    }

    private void goToUpdateUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DsrEnvironment.current().getAppStoreUrl()));
        getMainActivity().startActivity(intent);
    }

    /**
     * Completes with the Play Store's available version and its availability, and also stores the
     * version code under LATEST_VERSION_KEY; a Play failure is logged and completes the future
     * exceptionally.
     */
    private CompletableFuture<UpdateInfo> isAppUpdateAvailable() {
        CompletableFuture<UpdateInfo> future = new CompletableFuture<>();

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            log().message(String.format("Last available version code on Google Play Store: %s", appUpdateInfo.availableVersionCode()));
            preferencesManager.setInt(LATEST_VERSION_KEY, appUpdateInfo.availableVersionCode());
            future.complete(new UpdateInfo(appUpdateInfo));
        });

        appUpdateInfoTask.addOnFailureListener(exception -> {
            log().exception(exception);
            future.completeExceptionally(exception);
        });

        return future;
    }

    /**
     * Play's update info serves only as a gate: its value is ignored, and if the fetch fails the
     * whole check fails without asking the proxy. On success the proxy's minimum version becomes
     * an UpdateInfo judged by NEW_VERSION_THRESHOLD, and a proxy failure completes the future
     * exceptionally.
     */
    private CompletableFuture<UpdateInfo> isForcedAppUpdateAvailable() {
        CompletableFuture<UpdateInfo> future = new CompletableFuture<>();

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(ignored -> {
            proxy.getMinVersionAsync().thenAccept((minVersion) -> future.complete(new UpdateInfo(minVersion)))
                .exceptionally(exception -> {
                    future.completeExceptionally(exception);
                    return null;
                });
        });

        appUpdateInfoTask.addOnFailureListener(exception -> {
            log().exception(exception);
            future.completeExceptionally(exception);
        });

        return future;
    }

    private boolean isNotificationPostponed(UpdateInfo updateInfo) {
        // Example: after version 512 is dismissed, an offer of 512 or lower stays silent and 513
        // is shown.
        int postponedVersion = preferencesManager.getInt(POSTPONED_VERSION_KEY);
        return updateInfo.isBefore(postponedVersion);
    }

    /**
     * forceUpdate selects the required-update title and message, and passes false as the dialog's
     * last argument; an optional update passes true.
     */
    private void notifyUpdateAvailable(boolean forceUpdate, int version) {
        DsrNativeYesNoDialog updateAvailableDialog = new DsrNativeYesNoDialog(
            getServiceContainer().getMainActivity(),
            new AlertRunnableDialogElement(getResourceString(R.string.lbl_update), () -> {
                goToUpdateUrl();

                // Showing the dialog again right after opening the store keeps a required update
                // in front of the user.
                if (forceUpdate) {
                    notifyUpdateAvailable(true, version);
                }
            }),
                new AlertRunnableDialogElement(getResourceString(R.string.lbl_dismiss), () -> this.postponeVersion(version)),
            this.getResourceString(forceUpdate ? R.string.title_update_required : R.string.title_update_available),
            this.getResourceString(forceUpdate ? R.string.msg_update_required : R.string.msg_update_available),
            !forceUpdate);

        this.nativeDialogManager.show(updateAvailableDialog);
    }

    private void postponeVersion(int version) {
        this.preferencesManager.setInt(POSTPONED_VERSION_KEY, version);
    }

    public CompletableFuture<Boolean> isUpdateAvailable() {
        // Only the Play Store check is used here; the proxy's minimum version is not consulted.
        return this.isAppUpdateAvailable().thenApply(UpdateInfo::isNew);
    }

    public void performUpdate(boolean notifyIfNotForced) {
        // With false, no check runs and the store page opens at once.
        if (!notifyIfNotForced) {
            goToUpdateUrl();
            return;
        }

        isForcedAppUpdateAvailable()
            .thenApply(updateInfo -> {
                // A new required version shows its dialog, and the optional check below is then
                // skipped by returning a future already completed with false.
                if (updateInfo.isNew()) notifyUpdateAvailable(true, updateInfo.getVersion());
                return updateInfo;
            })
            .thenApplyAsync(updateInfo -> updateInfo.isNew()
                ? FutureUtil.completedFuture(false)
                : this.isAppUpdateAvailable()
                    .thenAccept((appUpdateInfo) -> {
                        // No optional dialog is shown when Play reports no update or the offered
                        // version was postponed.
                        if (!appUpdateInfo.isNew()) return;
                        if (isNotificationPostponed(appUpdateInfo)) return;

                        notifyUpdateAvailable(false, appUpdateInfo.getVersion());
                    })
            )
            .exceptionally((t) -> {
                // A failed forced check or dialog step is logged here, and no dialog is shown.
                log().exception(t);
                return null;
            });
    }

    /**
     * Holds a version number and whether it counts as new. The int constructor judges a proxy
     * minimum version against NEW_VERSION_THRESHOLD, while the other takes Play's own availability
     * verdict.
     */
    private static class UpdateInfo {

        // A required minimum version above this value counts as a new version.
        private final static int NEW_VERSION_THRESHOLD = 379;

        private final int version;
        private final boolean isNew;

        public UpdateInfo(int version) {
            this.version = version;
            // Example: a minimum version of 380 is new, while 379 is not.
            this.isNew = NEW_VERSION_THRESHOLD < version;
        }

        public UpdateInfo(AppUpdateInfo updateInfo) {
            this.version = updateInfo.availableVersionCode();
            this.isNew = updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
        }

        public int getVersion() { return version; }

        public boolean isBefore(int postponedVersion) {
            // && binds tighter than ||, so this is true for a new offer with version 0, or for any
            // version at or below the postponed one.
            return getVersion() == 0 && isNew() || getVersion() <= postponedVersion;
        }

        public boolean isNew() {
            return this.isNew;
        }
    }

}

/*
 * Base activity that connects to a service container asynchronously and holds back work until the
 * connection arrives. onCreate starts the connection; when it completes, onServicesConnected gives
 * the container this activity for context and injection, then runSubmittedTasks marks the activity
 * connected and drains the queue. submitTaskWhenServicesReady and runSubmittedTasks share the
 * submittedTasks list and the connected flag under the instance lock, so a task either waits in
 * the list or runs at once. onDestroy releases the connection and clears both flags.
 */
package app.velveto.framework.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.framework.exposable.AsyncMessageNotifier;
import app.velveto.framework.exposable.ExposingContext;
import app.velveto.framework.model.ActivityLifecycleObserver;
import app.velveto.framework.services.ServiceContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class MainActivityBase extends Activity
    implements AsyncMessageNotifier, ExposingContext
{
  /**
   * Created in the constructor with this activity; only the two deprecated methods use it.
   */
  private final ActivityLifecycleObserver activityLifecycleObserver;

  /**
   * Set only when a connection arrives before the activity is destroyed, and null until then.
   */
  private ServiceContainerProvider.Connection serviceContainerConnection;
  private final List<Runnable> submittedTasks = new ArrayList<>();

  /**
   * Set true only inside runSubmittedTasks, under the lock, and back to false by
   * releaseServiceContainer.
   */
  private boolean isServiceContainerConnected = false;

  /**
   * Stops connectServiceContainer from starting a second attempt; only releaseServiceContainer
   * resets it.
   */
  private boolean isServiceContainerConnecting = false;

  public MainActivityBase()
  {
    activityLifecycleObserver = new ActivityLifecycleObserver(this);
  }

  @Override
  public abstract boolean isExposerReady();


  private void releaseServiceContainer()
  {
    isServiceContainerConnecting = false;
    isServiceContainerConnected = false;
    ServiceContainerProvider.tryRelease(serviceContainerConnection);
  }

  /**
   * Tasks run while this lock is held and in the order they were submitted; tasks submitted
   * meanwhile wait for the lock and run after them.
   */
  private synchronized void runSubmittedTasks()
  {
    isServiceContainerConnected = true;
    for (Runnable submittedTask : submittedTasks)
      submittedTask.run();

    submittedTasks.clear();
  }


  @Deprecated
  protected void cancelLifecycleDelayedProcess()
  {
    if (activityLifecycleObserver == null)
      return;

    activityLifecycleObserver.cancelDelayProcess();
  }


  /**
   * The callback runs when connectAsync's future completes, on the thread that completes it, or
   * right away if it is already complete.
   */
  protected void connectServiceContainer()
  {
    if (isServiceContainerConnecting)
      return;


    ServiceContainerProvider.connectAsync(this).thenAccept(
        (serviceContainerConnection) ->
        {
          // A connection that arrives after onDestroy is released at once.
          if (isDestroyed())
          {
            ServiceContainerProvider.tryRelease(serviceContainerConnection);
            return;
          }
          // Kept so that onDestroy can release it.
          this.serviceContainerConnection = serviceContainerConnection;
          onServicesConnected(serviceContainerConnection.getContainer());
          // Runs after injection, so queued tasks see the injected members.
          runSubmittedTasks();
        }
    );

    // Set after the callback is attached; a second call before release returns at the guard.
    isServiceContainerConnecting = true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    connectServiceContainer();
  }

  @Override
  protected void onDestroy()
  {
    releaseServiceContainer();

    super.onDestroy();
  }

  protected void onServicesConnected(ServiceContainer container)
  {
    container.useContext(this);
    container.inject(this);
  }

  @Deprecated
  protected void resumeAfterFullyAwake(Runnable runnable)
  {
    if (runnable == null || activityLifecycleObserver == null)
      return;

    activityLifecycleObserver.resumeAfterFullyAwake(runnable);
  }

  /**
   * Sets the window's soft-input mode on the UI thread: true lets the layout resize for the
   * keyboard, false leaves it as is. whenDone then runs on the UI thread and must not be null,
   * because run calls it without a check.
   */
  public void setKeyboardResizing(final boolean resize, final Runnable whenDone)
  {
    final MainActivityBase activity = this;
    runOnUiThread(new Runnable()
    {
      private boolean resize;
      private Runnable callback;
      // Copies the arguments into the runnable's fields and returns it, so the object is built and
      // configured in one expression.
      public Runnable init(boolean resize, Runnable callback)
      {
        this.resize = resize;
        this.callback = callback;
        return this;
      }

      @Override
      public void run()
      {
        activity.getWindow().setSoftInputMode(resize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        callback.run();
      }
    }.init(resize, whenDone));

  }

  /**
   * Once connected, the task runs at once on the caller's thread; before that it is queued for
   * runSubmittedTasks. A task submitted from inside a queued task runs immediately, because the
   * flag is already true and the lock is reentrant.
   */
  public synchronized void submitTaskWhenServicesReady(Runnable runnable)
  {
    if (isServiceContainerConnected)
      runnable.run();
    else
      submittedTasks.add(runnable);
  }
}

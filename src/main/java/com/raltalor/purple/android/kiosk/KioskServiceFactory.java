/*
 * Supplies KioskFragmentHost from an IssueCleanupManager that the provider yields on each get().
 * The same object is returned under the host type after the module's bind step and a null check.
 */
package com.raltalor.purple.android.kiosk;

public final class KioskServiceFactory implements dagger.internal.Factory<KioskFragmentHost> {
  private final javax.inject.Provider<IssueCleanupManager> issueCleanupManagerProvider;

  public KioskServiceFactory(javax.inject.Provider<IssueCleanupManager> issueCleanupManagerProvider) {
    this.issueCleanupManagerProvider = issueCleanupManagerProvider;
  }

  @Override
  public KioskFragmentHost get() {
    return provideKioskService(issueCleanupManagerProvider.get());
  }

  public static KioskServiceFactory create(
      javax.inject.Provider<IssueCleanupManager> issueCleanupManagerProvider) {
    return new KioskServiceFactory(issueCleanupManagerProvider);
  }

  /**
   * The module call's result is discarded and the argument is returned. A null manager throws a
   * NullPointerException from checkNotNullFromProvides.
   */
  public static KioskFragmentHost provideKioskService(IssueCleanupManager issueCleanupManager) {
    KioskModule.bindKioskService(issueCleanupManager);
    dagger.internal.Preconditions.checkNotNullFromProvides(issueCleanupManager);
    return issueCleanupManager;
  }
}

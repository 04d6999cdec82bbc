package com.raltalor.purple.android.kiosk;

/**
 * Factory for the KioskFragmentHost binding, backed by IssueCleanupManager.
 */
public final class KioskServiceFactory implements h.b.d<KioskFragmentHost> {
  private final k.a.a<IssueCleanupManager> issueCleanupManagerProvider;

  public KioskServiceFactory(k.a.a<IssueCleanupManager> issueCleanupManagerProvider) {
    this.issueCleanupManagerProvider = issueCleanupManagerProvider;
  }

  @Override
  public KioskFragmentHost get() {
    return provideKioskService(issueCleanupManagerProvider.get());
  }

  public static KioskServiceFactory create(
      k.a.a<IssueCleanupManager> issueCleanupManagerProvider) {
    return new KioskServiceFactory(issueCleanupManagerProvider);
  }

  /**
   * Throws if the provided instance is null.
   */
  public static KioskFragmentHost provideKioskService(IssueCleanupManager issueCleanupManager) {
    KioskModule.bindKioskService(issueCleanupManager);
    h.b.g_2.e(issueCleanupManager);
    return issueCleanupManager;
  }
}

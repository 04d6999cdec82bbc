package com.raltalor.purple.android.kiosk;

/**
 * Factory for the KioskRepository binding, backed by PurpleIssueContentManager.
 */
public final class ContentFactory implements h.b.d<KioskRepository> {
  private final k.a.a<PurpleIssueContentManager> purpleIssueContentManagerProvider;

  public ContentFactory(
      k.a.a<PurpleIssueContentManager> purpleIssueContentManagerProvider) {
    this.purpleIssueContentManagerProvider = purpleIssueContentManagerProvider;
  }

  @Override
  public KioskRepository get() {
    return provideContentService(purpleIssueContentManagerProvider.get());
  }

  public static ContentFactory create(
      k.a.a<PurpleIssueContentManager> purpleIssueContentManagerProvider) {
    return new ContentFactory(purpleIssueContentManagerProvider);
  }

  /**
   * Returns the same instance after the null check; no wrapper is created.
   */
  public static KioskRepository provideContentService(PurpleIssueContentManager contentManager) {
    KioskModule.bindContent(contentManager);
    h.b.g_2.e(contentManager);
    return contentManager;
  }
}

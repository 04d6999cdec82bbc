/*
 * Supplies KioskRepository from a PurpleIssueContentManager taken from the provider on each get().
 * The object is returned unchanged under the interface type after the module's bind step and a
 * null check.
 */
package com.raltalor.purple.android.kiosk;

public final class ContentFactory implements dagger.internal.Factory<KioskRepository> {
  private final javax.inject.Provider<PurpleIssueContentManager> purpleIssueContentManagerProvider;

  public ContentFactory(
      javax.inject.Provider<PurpleIssueContentManager> purpleIssueContentManagerProvider) {
    this.purpleIssueContentManagerProvider = purpleIssueContentManagerProvider;
  }

  @Override
  public KioskRepository get() {
    return provideContentService(purpleIssueContentManagerProvider.get());
  }

  public static ContentFactory create(
      javax.inject.Provider<PurpleIssueContentManager> purpleIssueContentManagerProvider) {
    return new ContentFactory(purpleIssueContentManagerProvider);
  }

  /**
   * The value returned by bindContent is discarded, and the argument itself is returned. A null
   * argument throws a NullPointerException from checkNotNullFromProvides.
   */
  public static KioskRepository provideContentService(PurpleIssueContentManager contentManager) {
    KioskModule.bindContent(contentManager);
    dagger.internal.Preconditions.checkNotNullFromProvides(contentManager);
    return contentManager;
  }
}

/*
 * Defines the kiosk issue store: listing and removing issues, queueing and tracking downloads,
 * reading issue state and notifying IssueChangeListener instances. It mixes RxJava return types
 * with suspending methods that take a Kotlin Continuation and return Object. Several operations
 * have default bodies that delegate to other members, some through the nested Defaults helpers, so
 * implementers supply only the abstract core.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.kiosk.purple.model.Issue;
import com.raltalor.purple.android.kiosk.purple.model.Versioned;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface KioskRepository {

    Storage getCurrentIssue();

    List<Storage> getIssues();

    Completable removeIssue(String id);

    void clear();

    Maybe<Storage> getIssue(String id);

    Single<Storage> observeLatestIssue();

    /**
     * Called as a suspending function from Kotlin: the Object return carries either the result or
     * the coroutine-suspended marker, and a suspended call delivers its outcome through
     * $completion. The same holds for getDownloadedIds and getIssueStateSuspending.
     */
    Object queueIssueDownloads(List<? extends Issue> issues, Continuation<? super Unit> $completion);

    List<ContentPackage> getIssueFiles();

    Single<List<ContentPackage>> listIssueFiles(Storage storage);

    Object getDownloadedIds(Continuation<? super List<String>> $completion);

    Completable deleteDownload(Issue issue);

    Completable updateDownload(Issue issue, boolean partial);

    Completable updateIssueState(Issue issue, boolean loading);

    Single<Boolean> isIssueDownloaded(Storage issueId);

    ContentStorage getIssueContent(String id);

    /**
     * Removal is expressed as updateIssueState(issue, false), so whatever an implementation does
     * there is what removing content does.
     */
    default Completable removeIssueContent(Issue issue) {
        return updateIssueState(issue, false);
    }

    Object getIssueStateSuspending(String id, int version, Continuation<? super IssueState> cont);

    IssueState getPage(String id, int previousPage);

    void addListener(IssueChangeListener listener);

    /**
     * Resolves to the observePage(String, int) overload by way of Defaults.
     */
    default Observable<IssueState> observePage(Versioned versioned) {
        return Defaults.observePage(this, versioned);
    }

    Completable downloadIssue(Issue issue);

    /**
     * Cancelling is routed through Defaults to updateDownload(issue, false), so it behaves exactly
     * like that call.
     */
    default Completable cancelDownload(Issue issue) {
        return Defaults.updateDownload(this, issue);
    }

    Completable startDownloadIssue(Storage storage, Issue issue);

    Observable<IssueState> observePage(String id, int pageNumber);

    /**
     * The reader's note that an issue was opened. Nothing reads an opened mark back from the
     * repository (the cleanup manager records openings through KioskFragmentHost), so it completes.
     */
    default Completable markAsOpened(String contentId) {
        return Completable.complete();
    }

    /**
     * Static helpers holding the logic of the default methods. Each takes the repository
     * explicitly and calls only its interface methods.
     */
    final class Defaults {

        public static Completable startDownloadIssue(KioskRepository repository, Issue issue) {
            // Downloads into whatever storage getCurrentIssue returns at call time, so the result
            // depends on the current storage then.
            return repository.startDownloadIssue(repository.getCurrentIssue(), issue);
        }

        public static Completable updateDownload(KioskRepository repository, Issue issue) {
            return repository.updateDownload(issue, false);
        }

        public static Observable<IssueState> observePage(KioskRepository repository, Versioned versioned) {
            // Content id and version become the id and page number, so observePage(v) equals
            // observePage(v.getContentId(), v.getVersion()).
            return repository.observePage(versioned.getContentId(), versioned.getVersion());

        }

    }
}

/*
 * Keeps the login token in persistent storage, mirrors it in a state flow and announces each
 * successful operation on an event flow. Storage is the source of truth: every operation first
 * reads it to check whether a user is logged in and throws when that status is wrong for the call.
 * Login and logout write storage, then update the state, then emit an event, in that order.
 * Assigning purchases leaves the state unchanged; it maps the mode to the catalog enum, calls the
 * repository and turns a failed result into an exception with a translated cause.
 */
package com.raltalor.purple.android.account

import com.raltalor.purple.android.account.AccountState.LoggedIn
import com.raltalor.purple.android.account.AccountState.LoggedOutState
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError
import com.raltalor.purple.android.catalog.type.AssignmentMode as CatalogAssignmentMode
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import mu.KLogging

/**
 * Basic implementation of [AccountService].
 */
public class AccountServiceImpl(
    private val accountStorage: AccountStorage,
    private val graphQLCatalogRepository: GraphQLCatalogRepository
) : AccountService {

    /**
     * Read once at construction, so a stored value that fails to parse starts the state as
     * LoggedOutState.
     */
    public val state = MutableStateFlow(accountStorage.getUserData().toUserState())

    /**
     * With no replay or buffer, events emitted while nothing is collecting are lost.
     */
    private val events = MutableSharedFlow<AccountEvent>()

    override suspend fun assignLocalPurchases(assignmentMode: AssignmentMode) {
        logger.debug { "assignLocalPurchases[assignmentMode=$assignmentMode]" }
        // Only checks that a token is stored; whether the server accepts it shows up as the error
        // cause.
        if (accountStorage.getUserData() == null) {
            throw NotLoggedInException()
        }
        val assignLocalPurchasesResult = graphQLCatalogRepository.assignLocalPurchases(
            assignmentMode = when (assignmentMode) {
                AssignmentMode.UNASSIGNED -> CatalogAssignmentMode.UNASSIGNED
                AssignmentMode.REASSIGN -> CatalogAssignmentMode.REASSIGN
                AssignmentMode.ASSIGN -> CatalogAssignmentMode.ASSIGN
            }
        )
        if (assignLocalPurchasesResult.success) {
            events.emit(AccountEvent.PurchasesAssigned)
        } else {
            throw AssignLocalPurchasesFailedException(
                translateAssignLocalPurchasesErrorCause(assignLocalPurchasesResult.errorCode),
                message = assignLocalPurchasesResult.errorMessage
            )
        }
    }

    private fun DefaultUserData?.toUserState(): AccountState =
        if (this == null) LoggedOutState else LoggedIn(this)

    override fun getEvents(): MutableSharedFlow<AccountEvent> = events

    override suspend fun login(token: String) {
        logger.debug { "loginWithToken" }
        if (accountStorage.getUserData() != null) {
            throw AlreadyLoggedInException()
        }
        val userData = DefaultUserData(token)
        // Storage is written before the state and event so that getToken already sees the token
        // when collectors react.
        accountStorage.setUserData(userData)
        state.value = LoggedIn(userData)
        events.emit(AccountEvent.LoggedIn)
    }

    override suspend fun logout() {
        logger.debug { "logout" }
        if (accountStorage.getUserData() == null) {
            throw NotLoggedInException()
        }
        accountStorage.setUserData(null)
        state.value = LoggedOutState
        events.emit(AccountEvent.LoggedOut)
    }

    /**
     * Null both when logged out and when the stored JSON cannot be parsed.
     */
    override fun getToken(): AccountToken? = accountStorage.getUserData()

    private fun translateAssignLocalPurchasesErrorCause(error: AssignLocalPurchasesError?) =
        when (error) {
            AssignLocalPurchasesError.INVALID_ACCOUNT_TOKEN -> AssignLocalPurchasesErrorCause.INVALID_ACCOUNT_TOKEN
            AssignLocalPurchasesError.UNSUPPORTED_ACCOUNT_TOKEN -> AssignLocalPurchasesErrorCause.UNSUPPORTED_ACCOUNT_TOKEN
            // Both unknown values and a missing code all become UNKNOWN.
            AssignLocalPurchasesError.UNKNOWN__ -> AssignLocalPurchasesErrorCause.UNKNOWN
            AssignLocalPurchasesError.UNKNOWN -> AssignLocalPurchasesErrorCause.UNKNOWN
            null -> AssignLocalPurchasesErrorCause.UNKNOWN
        }

    // Logging support from the bundled logging library.
    companion object : KLogging()
}

// Page script of the JavaScript bridge: defines window.purple, which the app answers through
// (_callCallbackWithResult, _callCallbackWithError, _deleteCallback, _callListeners), and wraps
// each _xxx object the app registers as purple.xxx. A method taking a callback id returns a
// Promise; its other arguments go to the app as given, objects as JSON text.
(function () {
    if (window.purple && window.purple._callCallbackWithResult) {
        return;
    }
    var purple = window.purple = window.purple || {};
    var callbacks = {};
    var listeners = {};
    var counter = 0;

    purple._callCallbackWithResult = function (id, result) {
        if (callbacks[id]) callbacks[id].resolve(result);
    };
    purple._callCallbackWithError = function (id, error) {
        if (callbacks[id]) callbacks[id].reject(error);
    };
    purple._deleteCallback = function (id) {
        delete callbacks[id];
    };
    purple._callListeners = function (type, data) {
        (listeners[type] || []).slice().forEach(function (listener) {
            listener(data);
        });
    };
    purple.addEventListener = function (type, listener) {
        (listeners[type] = listeners[type] || []).push(listener);
    };
    purple.removeEventListener = function (type, listener) {
        listeners[type] = (listeners[type] || []).filter(function (l) {
            return l !== listener;
        });
    };

    function toArgs(args) {
        return Array.prototype.map.call(args, function (arg) {
            return arg !== null && typeof arg === 'object' && !Array.isArray(arg) ? JSON.stringify(arg) : arg;
        });
    }

    // Per object: methods answering through a callback id, then methods answering nothing.
    var api = {
        _purple: [[], ['closeView', 'generateCallbackId']],
        _appBrowser: [['getDisplayConfig'], []],
        _app: [['performActionUrl', 'performAuthentication'],
            ['hasConnectionStateListeners', 'hasLifecycleListeners', 'openExternally']],
        _catalog: [['getCategories', 'getIssues', 'getPublications', 'getPublicationProducts', 'getSubscriptions',
            'getProducts', 'getMetadata', 'getLocalIssues', 'getIssueStates', 'search', 'startDownload',
            'startDownloads', 'pauseDownload', 'pauseDownloads', 'deleteIssue', 'deleteIssues', 'syncLocalIssues'],
            ['addInvalidationListener', 'removeInvalidationListener', 'addIssueStateListener',
                'removeIssueStateListener']],
        _content: [['open'], []],
        _store: [['getPrices', 'purchase', 'subscribe', 'addSubscriptionCode', 'addSubscriptionCodes',
            'removeSubscriptionCode', 'removeSubscriptionCodes', 'getSubscriptionCodes'], []],
        _entitlement: [['login', 'logout', 'getUserData'], []],
        _account: [['login', 'logout', 'getUserData', 'assignLocalPurchases'], []],
        _consent: [['getConsent', 'grantConsent', 'showPrivacyManager'], []],
        _media: [['startAudio', 'pauseAudio', 'resumeAudio', 'stopAudio', 'seekTo', 'getPlaybackRate',
            'setPlaybackRate'], ['hasProgressListeners', 'hasStatusListeners']],
        _bookmark: [['createBookmark', 'deleteBookmark', 'getBookmarks'], []],
        _state: [['setState', 'getState'], []],
        _tracking: [['setUserAttribute', 'trackAction', 'trackPurchase', 'trackView'], []],
        _metadata: [['getMetadata'], []],
        _share: [['share'], []],
        _print: [[], ['printWebView']],
        _issue: [['getBaseUrl', 'getPages', 'getToc', 'openFile'], []],
        _issuePager: [['getInfo', 'navigateTo'], ['hasIssueChangeListeners', 'retryLoad']]
    };

    Object.keys(api).forEach(function (name) {
        var bridge = window[name];
        if (!bridge) return;
        var wrapper = purple[name.substring(1)] = {};
        api[name][0].forEach(function (method) {
            wrapper[method] = function () {
                var args = toArgs(arguments);
                return new Promise(function (resolve, reject) {
                    var id = 'purple_' + (++counter) + '_' + Date.now();
                    callbacks[id] = {resolve: resolve, reject: reject};
                    bridge[method].apply(bridge, [id].concat(args));
                });
            };
        });
        api[name][1].forEach(function (method) {
            wrapper[method] = function () {
                return bridge[method].apply(bridge, toArgs(arguments));
            };
        });
    });
})();

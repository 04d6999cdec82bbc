// Page script of the storytelling engine, run in every page once it has loaded: it marks the page
// as shown by the reader and tells the page so; the page reaches the app through the _xxx bridges.
(function () {
    var root = document.documentElement;
    if (root.classList.contains('purple-reader')) {
        return;
    }
    root.classList.add('purple-reader');
    document.dispatchEvent(new Event('purpleReaderReady'));
})();

// Part of the backend stand-in (BackendServer): the web pages the app's settings name, as plain HTML.
package backend;

import java.io.IOException;

/**
 * Backend stand-in part: the onboarding page ({@code feedbackUrl}), closed through the app's
 * {@code _onboarding} bridge, and the kiosk page ({@code kiosk_newsstand_custom_ui_url}), listing
 * the catalog's issues through the {@code _catalog} bridge with download and open buttons, and the
 * entitlement login page ({@code kiosk_entitlement_custom_ui_login_url}), logging in with a user's
 * name and password through the {@code _entitlement} bridge. The bridges answer by calling
 * {@code window.purple._callCallbackWithResult(id, result)}.
 */
public final class WebPagesRoute implements BackendServer.Route {

    static final String ONBOARDING = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>Welcome</title></head><body><h1>Welcome</h1><p>Your magazines on this device.</p>"
            + "<button onclick=\"_onboarding.closeOnboarding(false)\">Start</button></body></html>";

    static final String KIOSK = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>Kiosk</title></head><body><h1>Kiosk</h1><p id=\"status\"></p><ul id=\"issues\"></ul><script>\n"
            + "var answers = {}, count = 0;\n"
            + "window.purple = {\n"
            + "  _callCallbackWithResult: function (id, result) { if (answers[id]) answers[id](result); },\n"
            + "  _callCallbackWithError: function (id, error) { showStatus(error.code + ': ' + error.message); },\n"
            + "  _deleteCallback: function (id) { delete answers[id]; },\n"
            + "  _callListeners: function () {}\n"
            + "};\n"
            + "function showStatus(text) { document.getElementById('status').textContent = text; }\n"
            + "function call(bridge, method, params, then) {\n"
            + "  var id = 'kiosk_' + (++count);\n"
            + "  answers[id] = then || function () {};\n"
            + "  bridge[method](id, JSON.stringify(params));\n"
            + "}\n"
            + "function button(text, onclick) {\n"
            + "  var b = document.createElement('button'); b.textContent = text; b.onclick = onclick; return b;\n"
            + "}\n"
            + "call(_catalog, 'getIssues', {}, function (page) {\n"
            + "  page.nodes.forEach(function (issue) {\n"
            + "    var item = document.createElement('li');\n"
            + "    item.appendChild(document.createTextNode(issue.name + ' '));\n"
            + "    item.appendChild(button('Download', function () {\n"
            + "      call(_catalog, 'startDownload', {issueId: issue.id}, function () { showStatus('Downloading ' + issue.name); });\n"
            + "    }));\n"
            + "    item.appendChild(button('Open', function () { call(_content, 'open', {issueIds: [issue.id]}); }));\n"
            + "    document.getElementById('issues').appendChild(item);\n"
            + "  });\n"
            + "});\n"
            + "</script></body></html>";

    static final String LOGIN = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>Login</title></head><body><h1>Login</h1>"
            + "<p><input id=\"username\" placeholder=\"User name\"></p>"
            + "<p><input id=\"password\" type=\"password\" placeholder=\"Password\"></p>"
            + "<button onclick=\"login()\">Log in</button><p id=\"status\"></p><script>\n"
            + "function showStatus(text) { document.getElementById('status').textContent = text; }\n"
            + "window.purple = {\n"
            + "  _callCallbackWithResult: function (id, user) {\n"
            + "    showStatus('Logged in as ' + user.username + ' (' + user.roles.join(', ') + ')');\n"
            + "  },\n"
            + "  _callCallbackWithError: function (id, error) { showStatus(error.code + ': ' + error.message); },\n"
            + "  _deleteCallback: function () {},\n"
            + "  _callListeners: function () {}\n"
            + "};\n"
            + "function login() {\n"
            + "  _entitlement.login('login', JSON.stringify({username: document.getElementById('username').value,\n"
            + "    password: document.getElementById('password').value}));\n"
            + "}\n"
            + "</script></body></html>";

    @Override
    public boolean handle(BackendServer.Request request) throws IOException {
        String page = request.path.equals("onboarding/index.html") ? ONBOARDING
                : request.path.equals("kiosk/index.html") ? KIOSK
                : request.path.equals("login/index.html") ? LOGIN : null;
        if (page == null) {
            return false;
        }
        request.respond(200, "text/html; charset=utf-8", page);
        return true;
    }
}

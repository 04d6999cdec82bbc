// Part of the backend stand-in (BackendServer): one route of the app's server, served on loopback.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backend stand-in part: the app's downloadable resources. {@link #PATH} serves the resource zip,
 * built at start from this file's own small data: one folder per locale ({@code default} as the
 * fallback) holding {@code config.json}, {@code app_menu.xml}, {@code tracking_config.json} and
 * {@code deeplink_mappings.json}, as the app's resource store unpacks and looks them up. The status
 * answer names the zip as {@code resourcesUrl} with {@link #LAST_MODIFIED} as
 * {@code resourcesLastModified}.
 */
public final class ResourcesRoute implements BackendServer.Route {

    /** Where the zip is served, relative to the base URL. */
    public static final String PATH = "resources/resources.zip";

    /** The time stamp of this resource set, as the status answer announces it. */
    public static final long LAST_MODIFIED = 1700000000000L;

    /** The zip's entries: path inside the zip to content. */
    public static final Map<String, String> FILES = new LinkedHashMap<>();

    static {
        FILES.put("default/config.json", "{\"onboarding_version\":\"1\",\"greeting\":\"Welcome\"}");
        FILES.put("de/config.json", "{\"onboarding_version\":\"1\",\"greeting\":\"Willkommen\"}");
        FILES.put("default/app_menu.xml", "<app_menu>\n"
                + "  <navigation type=\"app_menu\">\n"
                + "    <node targetURL=\"purple://kiosk/open\"><title locale=\"en\">Kiosk</title></node>\n"
                + "    <node targetURL=\"pkapp:action/openBookmarks\"><title locale=\"en\">Bookmarks</title></node>\n"
                + "    <node targetURL=\"purple://kiosk/entitlement/login/open\" access=\"hasRole('ROLE_ANONYMOUS')\">"
                + "<title locale=\"en\">Log in</title></node>\n"
                + "    <node targetURL=\"purple://kiosk/open/premium\" access=\"hasAnyRole('ROLE_PREMIUM, ROLE_ADMIN')\">"
                + "<title locale=\"en\">Premium</title></node>\n"
                + "    <node targetURL=\"purple://app/settings/open\"><title locale=\"en\">Settings</title></node>\n"
                + "  </navigation>\n"
                + "</app_menu>\n");
        // the events, views, purchases and user attributes the app and its pages send, each named
        // for the trackers by its templates
        FILES.put("default/tracking_config.json", ("{'default':{'eventsEnabledByDefault':true,"
                + "'viewsEnabledByDefault':true,'purchasesEnabledByDefault':true,'attributesEnabledByDefault':true,"
                + "'events':{'APP_START':{'templates':{'action':'app_start'}},'APP_STOP':{'templates':{'action':'app_stop'}},"
                + "'APP_FOREGROUND':{'templates':{'action':'app_foreground'}},'APP_BACKGROUND':{'templates':{'action':'app_background'}},"
                + "'KIOSK_ISSUE_DOWNLOADED':{'templates':{'action':'issue_downloaded'},'parameters':{'issue_id':'{{ISSUE_ID}}'}},"
                + "'PRESENTER_ISSUE_CONTENT_OPENED':{'templates':{'action':'issue_opened'},'parameters':{'content_id':'{{CONTENT_ID}}'}},"
                + "'ARTICLE_READ':{'templates':{'action':'article_read'},'parameters':{'article_id':'{{ARTICLE_ID}}'}}},"
                + "'views':{'KIOSK':{'templates':{'name':'kiosk'}},'PRESENTER_CONTENT':{'templates':{'name':'issue {{CONTENT_NAME}}'}},"
                + "'PRESENTER_PAGE':{'templates':{'name':'page {{PAGE_NUMBER}}'}}},"
                + "'purchases':{'PURCHASE':{'templates':{'name':'purchase'}}},"
                + "'attributes':{'HAS_ENTITLEMENT_LOGIN':{'templates':{'name':'logged_in'}},"
                + "'USER_TYPE':{'templates':{'name':'user_type'}}}}}").replace('\'', '"'));
        FILES.put("default/deeplink_mappings.json", "[{\"match\":\"purple://kiosk/shop(.*)\","
                + "\"replacement\":\"purple://kiosk/subscriptions/open$1\"}]");
    }

    private final byte[] zip = zip(FILES);

    @Override
    public boolean handle(BackendServer.Request request) throws IOException {
        if (!request.path.equals(PATH)) {
            return false;
        }
        request.respond(200, "application/zip", zip);
        return true;
    }

    static byte[] zip(Map<String, String> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                out.putNextEntry(new ZipEntry(file.getKey()));
                out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}

/*
 * Saves and loads dashboard preferences by posting form requests to a console portal page. Keys
 * must carry the "com.bea.diagnostics.dashboard.preference." prefix. Values under the view, type
 * and instance sub-prefixes are Java-serialized and hex-encoded by marshall/unmarshall, while
 * other values travel as plain strings. Each operation opens a fresh connection carrying the login
 * cookie, writes a body that starts with a cmd parameter, closes it, then reads the response.
 * Writes can also be queued on Command.Queue and run later by AsyncWritePrefCommand.
 */
package com.bea.diagnostics.dashboard.preference;

import com.bea.diagnostics.common.DashboardConstants;
import com.bea.diagnostics.dashboard.CustomProperties;
import com.bea.diagnostics.dashboard.plugins.DashboardPluginProvider;
import com.bea.diagnostics.dashboard.plugins.data.PreferencesPlugin;
import com.bea.diagnostics.login.ConsoleLogin;
import com.bea.diagnostics.util.Command;
import com.bea.diagnostics.util.Log;
import com.bea.diagnostics.util.TextUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PreferenceUtil extends DashboardPluginProvider
    implements DashboardConstants,
               PreferencesPlugin {

    /**
     * Index equals nibble value, so position 10 holds 'a'; both hex conversions depend on this
     * order.
     */
    private static final char[] charMap = {
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
    };

    /**
     * Callers pass values masked with 0xf, so the index is always 0 to 15.
     */
    private static char i2c(int i)
            throws Exception {
        // could do bounds checking, but with performance you'd get IndexOutOfBounds

        return charMap[i];
    }

    /**
     * A linear search over 16 entries. Uppercase digits work only because unmarshall lowercases
     * its input first; any other character throws.
     */
    private static int c2i(char c)
            throws Exception {

        int mapLength = charMap.length;
        for (int i = 0; i < mapLength; i++) {
            if (c == charMap[i])
                return i;
        }

        throw new Exception( TextUtil.getDashboardTextFormatter().getUnmarshallCharFailureInPrefsExcp( c ) );
    }

    /**
     * Marshall arbitrary object as a string.
     */
    public static String marshall(Object obj)
            throws Exception {

        ObjectOutputStream oos = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();

            // encode the serialized bytes as hex characters

            byte[] buf = bos.toByteArray();
            int bufLength = buf.length;
            // Two characters per byte, so the capacity is exact.
            StringBuffer sb = new StringBuffer(bufLength * 2);

            for (int i = 0; i < bufLength; i++) {
                byte b = buf[i];
                // The mask undoes sign extension: byte 0xA7 is -89, -89 >> 4 is -6, and -6 & 0xf
                // is 10, so it encodes as "a7".
                int high = (b >> 4) & 0xf;
                int low = b & 0xf;

                sb.append(i2c(high));
                sb.append(i2c(low));
            }

            return sb.toString();

        } finally {
            // Closing also closes the byte stream; a close failure is ignored because the string
            // is already built.
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception ex) {
                    // NO OP
                }
            }
        }
    }

    public static Object unmarshall(String objString)
            throws Exception {

        ObjectInputStream ois = null;

        try {
            final int shftAmt = 4;
            int length = objString.length();

            // Each byte needs exactly two characters, so an odd length is rejected before
            // decoding.
            if (length % 2 != 0) {
                throw new Exception(TextUtil.getDashboardTextFormatter().getUnmarshallUnevenStringInPrefsExcp());
            }

            objString = objString.toLowerCase();

            int objLength = length / 2;
            byte[] buf = new byte[objLength];

            int bufLength = buf.length;
            for (int i = 0; i < bufLength; i++) {
                char high = objString.charAt(i * 2);
                char low = objString.charAt((i * 2) + 1);

                // Reverses the encoding: "a7" gives 10 << 4 | 7 = 167, which casts to byte -89.
                buf[i] = (byte) ((c2i(high) << shftAmt) | c2i(low));
            }

            ByteArrayInputStream bis = new ByteArrayInputStream(buf);
            ois = new ObjectInputStream(bis);
            return ois.readObject();

        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception ex) {
                    // NO OP
                }
            }
        }
    }

    private static HttpURLConnection getConnection()
            throws Exception {
        StringBuffer urlBuff = new StringBuffer();
        // The pieces are joined with no separator, so the code base and portal values must already
        // fit together; the query selects the preferences page.
        urlBuff.append(ConsoleLogin.getCodeBase())
               .append(CustomProperties.getPortal())
               .append("?_nfpb=true&_pageLabel=WLDFDashboardPrefsHomePage");

        String urlString = urlBuff.toString();

        URL url = new URL(urlString);
        HttpURLConnection httpConn =
                (HttpURLConnection) url.openConnection();

        // setDefaultUseCaches changes the default for every URLConnection created afterwards, not
        // just this one.
        httpConn.setDefaultUseCaches(false);
        httpConn.setDoInput(true);
        // Enabling output lets a form body be written, which makes HttpURLConnection send a POST.
        httpConn.setDoOutput(true);

        String cookie = ConsoleLogin.getCookie();
        // The session cookie is attached only when the login holds one.
        if (cookie != null) {
            httpConn.setRequestProperty("Cookie", cookie);
        }

        return httpConn;
    }

    private static void addParameter(PrintWriter writer, String name, String value)
            throws Exception {

        name = URLEncoder.encode(name, "UTF-8");
        value = URLEncoder.encode(value, "UTF-8");

        // Every parameter, including the first, starts with "&" and gets the portlet-instance
        // prefix. For example, cmd=read becomes "&WLDFDashboardPrefsPortletInstancecmd=read". Only
        // the name and value are URL-encoded, not the prefix.
        writer.print("&WLDFDashboardPrefsPortletInstance" + name + "=" + value);
    }

    private static void consumeResponse(HttpURLConnection httpConn)
            throws Exception {
        // Reading the response completes the request; its body is only logged.
        BufferedReader reader =
                new BufferedReader(
                        new InputStreamReader(
                                httpConn.getInputStream()));

        try {
            String token;
            StringBuffer respBuf = new StringBuffer();
            while ((token = reader.readLine()) != null) {
                respBuf.append(token);
            }

            Log.debug(respBuf.toString());

        } finally {
            reader.close();
        }
    }

    /**
     * Only these three sub-prefixes hold serialized objects; every other preference value is a
     * plain string.
     */
    private boolean isMarshallableKey(String fullKey) {
        return
                fullKey.startsWith("com.bea.diagnostics.dashboard.preference.view.") ||
                        fullKey.startsWith("com.bea.diagnostics.dashboard.preference.type.") ||
                        fullKey.startsWith("com.bea.diagnostics.dashboard.preference.instance.");
    }

    public Map readPreferences()
            throws Exception {

        HttpURLConnection httpConn = getConnection();

        PrintWriter wtr =
                new PrintWriter(
                        httpConn.getOutputStream());


        addParameter(wtr, "cmd", "read");
        wtr.flush();
        // Closing the writer finishes the request body before the response is read.
        wtr.close();

        // iterate over and find start data

        InputStream stream = httpConn.getInputStream();
        BufferedReader reader =
                new BufferedReader(
                        new InputStreamReader(
                                stream));

        String line = null;
        boolean begun = false;
        boolean done = false;

        // Skips lines until the begin marker; if the stream ends first, begun stays false and an
        // empty map is returned.
        while (!begun) {
            line = reader.readLine();
            if (line == null) {
                break;
            }

            Log.debug(line);

            if (line.indexOf("DASHBOARD_PREFERENCES_BEGIN") >= 0) {
                begun = true;
            }
        }

        Map prefs = new HashMap();

        if (begun) {

            // Stops at the end marker or end of stream; the marker line itself is never parsed.
            while (!done) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }

                Log.debug(line);

                if (line.indexOf("DASHBOARD_PREFERENCES_END") >= 0) {
                    done = true;
                    continue;
                }

                line = line.trim();

                // Keeps only prefixed lines with '=' after position 0. The value is everything
                // after the first '=', so values may contain '=', and a repeated key overwrites
                // the earlier one.
                if (line.startsWith("com.bea.diagnostics.dashboard.preference.")) {
                    int index = line.indexOf('=');
                    if (index > 0) {
                        String prefName = line.substring(0, index);

                        String prefValue = line.substring(index + 1);
                        Object value = prefValue;

                        // A malformed hex value throws from unmarshall and aborts the whole read.
                        if (isMarshallableKey(prefName)) {
                            value = unmarshall(prefValue);
                        }

                        if (Log.isDebugEnabled()) {
                            Log.debug("Preference: key=" + prefName + "\nvalue=" + value);
                        }

                        prefs.put(prefName, value);
                    }
                }
            }
        }

        reader.close();

        return prefs;
    }

    /**
     * writes preferences asynchronously via a Command.Queue
     */
    public void writePreferencesAsync(Map prefs) {
        Log.debug("writePreferencesAsync begin");
        // Returns at once. The map is stored rather than copied, so changes made before the
        // command runs are what gets written.
        Command.Queue.getInstance().schedule(new AsyncWritePrefCommand(this, prefs));
        Log.debug("writePreferencesAsync end");
    }


    public void writePreferences(Map prefs)
            throws Exception {
        Log.debug("writePreferences begin");

        HttpURLConnection httpConn = getConnection();
        PrintWriter wtr =
                new PrintWriter(
                        httpConn.getOutputStream());
        try {
            addParameter(wtr, "cmd", "write");

            Set keys = prefs.keySet();
            for (Iterator iterator = keys.iterator(); iterator.hasNext();) {


                String key = iterator.next().toString();

                // Keys without the prefix are skipped. Plain-string keys are cast to String, so
                // any other value type throws ClassCastException.
                if (key.startsWith("com.bea.diagnostics.dashboard.preference.")) {
                    String marshObj = null;
                    if (isMarshallableKey(key)) {
                        marshObj = marshall(prefs.get(key));
                    } else {
                        marshObj = (String) prefs.get(key);
                    }

                    addParameter(wtr, key, marshObj);
                }
            }

            wtr.flush();

        } finally {
            wtr.close();
        }

        // The response is read only after the writer is closed, so the full body has been sent
        // first.
        consumeResponse(httpConn);
        Log.debug("writePreferences end");
    }


    public void deleteView(String viewName)
            throws Exception {
        HttpURLConnection httpConn = getConnection();

        PrintWriter writer = new PrintWriter(httpConn.getOutputStream());

        try {
            addParameter(writer, "cmd", "delete");
            // The server receives the full view key, not the bare view name.
            String viewKey = "com.bea.diagnostics.dashboard.preference.view." + viewName;
            addParameter(writer, "viewName", viewKey);

        } finally {
            writer.close();
        }

        consumeResponse(httpConn);
    }

    public void deleteKey(String prefsKey)
            throws Exception {
        deleteKeys(new String[]{
                prefsKey
        });
    }

    public void deleteKeys(String[] prefsKeys)
            throws Exception {
        // A null or empty array returns without opening a connection.
        int numKeys = (prefsKeys != null) ? prefsKeys.length : 0;
        if (numKeys == 0) {
            return;
        }

        HttpURLConnection httpConn = getConnection();
        PrintWriter writer = new PrintWriter(httpConn.getOutputStream());

        try {
            addParameter(writer, "cmd", "deleteKeys");

            StringBuffer keysBuf = new StringBuffer();
            for (int i = 0; i < numKeys; i++) {
                // The keys are comma-joined and then URL-encoded as one value, so {"a","b"} is
                // sent as "a,b".
                if (i > 0) keysBuf.append(",");

                keysBuf.append(prefsKeys[i]);
            }

            addParameter(writer, "keys", keysBuf.toString());

        } finally {
            writer.close();
        }

        consumeResponse(httpConn);
    }


    public void renameView(String oldViewName, ViewPrefBean newView)
            throws Exception {

        String newViewName = newView.getName();
        // Serializing before connecting means a marshalling failure happens before any request is
        // made.
        String newViewString = marshall(newView);

        HttpURLConnection httpConn = getConnection();
        PrintWriter writer = new PrintWriter(httpConn.getOutputStream());
        try {
            addParameter(writer, "cmd", "rename");

            // Both names gain the view prefix, so callers pass bare view names.
            oldViewName = "com.bea.diagnostics.dashboard.preference.view." + oldViewName;
            newViewName = "com.bea.diagnostics.dashboard.preference.view." + newViewName;

            addParameter(writer, "viewName", oldViewName);
            addParameter(writer, "newName", newViewName);
            addParameter(writer, "newView", newViewString);

        } finally {
            writer.close();
        }

        consumeResponse(httpConn);
    }

    /**
     * Holds the map and utility until the queue runs this command.
     */
    private static class AsyncWritePrefCommand implements Command {
        private Map prefs;
        private PreferenceUtil prefUtil;


        AsyncWritePrefCommand(PreferenceUtil prefUtil, Map prefs) {
            this.prefs = prefs;
            this.prefUtil = prefUtil;
        }

        public void execute() {
            try {
                Log.debug("AsyncWritePrefCommand execute");
                prefUtil.writePreferences(prefs);
            }
            catch (Exception e) {
                // Failures are only printed, so the caller of writePreferencesAsync never learns
                // that a write failed.
                e.printStackTrace();
            }
        }
    }
}

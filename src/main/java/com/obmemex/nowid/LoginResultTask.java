/*
 * Shows a blocking progress dialog, then on a worker thread copies the session cookie for the
 * given URL into the shared login status and fetches that URL over HTTPS with the WebView's
 * cookies and user agent. The XML response is streamed to a SAX handler. Back on the UI thread the
 * dialog is dismissed and an optional callback is notified, even when the request or parsing
 * failed. Callers must pass the URL and user agent as the first and second execute arguments.
 */
package com.obmemex.nowid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import com.obmemex.nowplayer.utils.SettingLanguage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class LoginResultTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = LoginResultTask.class.getName();

    /**
     * Activity the progress dialog is attached to; it must still be showing when onPreExecute
     * runs.
     */
    private Activity context;
    private ProgressDialog dialog;
    private Callback callback;

    public LoginResultTask(Activity context) {
        this.context = context;
    }

    /**
     * The callback is read in onPostExecute, so replacing or removing it before the task finishes
     * decides who is notified.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void removeCallback() {
        setCallback(null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Indeterminate dialog with localized texts; it stays up until onPostExecute dismisses it.
        dialog = ProgressDialog.show(context,
                SettingLanguage.getLocalizedString("progress.dialog.title"),
                SettingLanguage.getLocalizedString("progress.dialog.message"),
                true);
    }

    @Override
    protected Void doInBackground(String... params) {
        // Both array slots are read without checks, so fewer than two arguments throws before any
        // network work.
        String url = params[0];
        String userAgent = params[1];

        // A null result means no cookies are stored for the URL; the session lookup is then
        // skipped.
        final String xmlString = CookieManager.getInstance().getCookie(url);
        if (xmlString != null) {
            final String[] cookies = xmlString.split("; ");
            for (final String cookie : cookies) {
                // Limit 2 keeps any '=' inside the value, so "NOWSESSIONID=ab=c" yields the value
                // "ab=c".
                final String[] namevalue = cookie.split("=", 2);
                // The name match ignores case and only the first matching cookie is stored.
                if (namevalue.length == 2 && namevalue[0].equalsIgnoreCase("NOWSESSIONID")) {
                    NowIDLoginStatus.getInstance().setSecureCookie(namevalue[1]);
                    break;
                }
            }
        }

        HttpsURLConnection urlConnection = null;
        try {
            final URL urlObject = new URL(url);
            urlConnection = (HttpsURLConnection) urlObject.openConnection();
            // The whole cookie string is forwarded so the server sees the same session as the
            // WebView.
            urlConnection.setRequestProperty("Cookie", xmlString);
            urlConnection.setRequestProperty("User-Agent", userAgent);

            final SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities from the server response
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final SAXParser sp = spf.newSAXParser();
            // The response is streamed straight into the handler, so any results come from its
            // parse callbacks rather than from a return value here.
            sp.parse(urlConnection.getInputStream(), new LoginResultXmlHandler());
        } catch (MalformedURLException e) {
            // Failures are only logged; the task still returns normally, so onPostExecute and the
            // callback run either way.
            Log.e(TAG, "Exception occurred", e);
        } catch (IOException e) {
            Log.e(TAG, "Exception occurred", e);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Exception occurred", e);
        } catch (SAXException e) {
            Log.e(TAG, "Exception occurred", e);
        } finally {
            // Disconnect runs on both success and failure so the connection is never left open.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (callback != null) {
            callback.postExecuteFinished();
        }
    }

    public interface Callback {
        void postExecuteFinished();
    }
}

/*
 * Base for AsyncTasks that work on a shared JsonSource, producing a String result; when a run
 * finishes, onPostExecute tells a single optional listener, which TaskQueue uses to start its next
 * task.
 */
package pelvarix;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonTask extends AsyncTask<Object, Void, String> {

    public interface JsonSource {
        JSONObject getJson();

        void setJson(JSONObject json);
    }

    public interface TaskListener {
        void onComplete(JsonTask task);
    }

    /**
     * Holder that subclasses read and write JSON through, handed over at construction.
     */
    public final JsonSource jsonSource;

    public TaskListener listener;

    public JsonTask(JsonSource jsonSource) {
        this.jsonSource = jsonSource;
    }

    @Override
    public void onPostExecute(String result) {
        // AsyncTask calls this on the main thread after each run, whatever the result string is.
        if (null != listener) {
            listener.onComplete(this);
        }
    }

    public void executeOn(ThreadPoolExecutor executor) {
        // An AsyncTask runs at most once, so each instance can be passed here only one time.
        executeOnExecutor(executor);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}

/*
 * An abstract status footer that counts down to the next automatic refresh and then triggers it.
 * startTimer compares lastUpdateTime with now and either refreshes at once through resetToUpdate,
 * reports an idle timeout with a retry button, or runs a one-second JieTimer. That timer shows the
 * time left and refreshes when it runs out. Subclasses supply loading, counting and update.
 * lastUpdateTime only advances through updateLastUpdateTime, so the countdown restarts from a
 * fresh time only after that call. stop halts the timer and arms the timeout check for the next
 * startTimer.
 */
package com.evsafen.ui.view;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTimer;

public abstract class JieUIUpdateTimerStatusFooter extends JieUIStatusFooter {

    private JieTimer timer = null;
    /**
     * updateTime and timeOutTime are in seconds and are compared against the negative age that
     * timeIntervalSinceNowSecond returns.
     */
    private int updateTime = 0;
    /**
     * Seconds the running countdown covers, set when the timer starts.
     */
    private int leftTimeInterval = 0;
    private int timeOutTime = 0;
    /**
     * A fixed old placeholder time that also marks "never updated". startTimer always finds it
     * overdue and skips its log line when it matches.
     */
    protected String lastUpdateTime = "1985/03/02 12:12:12";
    /**
     * stop sets this to true and resetLastUpdateTime sets it to false. The idle-timeout branch can
     * fire only while it is true.
     */
    public boolean isOnResume = false;
    public JieUIUpdateTimerStatusFooter(JieUIActivity activity, int updateTime, int timeOutTime) {
        super(activity);
        this.updateTime = updateTime;
        this.timeOutTime = timeOutTime;
        leftTimeInterval = updateTime;
    }

    public void resetLastUpdateTime() {
        isOnResume = false;
        lastUpdateTime = "1985/03/02 12:12:12";
    }

    public void startTimer(final JieResponse jieResponse) {
        // Does nothing while the retry button is enabled, so a pending retry is not replaced by a
        // countdown.
        if(!enableValueButton) {
            valueTextView.setText("正在檢查更新時間...");
            int timeIntervalSinceNowSecond = JieDateTools.timeIntervalSinceNowSecond(JieDateTools.getDateFromString(lastUpdateTime, "yyyy/MM/dd HH:mm:ss"));

            // Example with updateTime 60 and timeOutTime 600: an update 90s ago gives -90, which
            // is due. At -700 after stop, the timeout branch runs instead.
            if (timeIntervalSinceNowSecond <= -updateTime) {
                if (isOnResume && timeIntervalSinceNowSecond <= -timeOutTime) {
                    JiePrint.print("timeIntervalSinceNowSecond = " + timeIntervalSinceNowSecond + "，連線逾時。");
                    // The caller hears of the failure first; updateFail then stops the timer and
                    // turns the label into a retry button.
                    jieResponse.onFailure("畫面閒置連線逾時，請重新連線。");
                    updateFail("畫面閒置連線逾時，請重新連線 → ", jieResponse);
                } else {
                    if(!lastUpdateTime.equals("1985/03/02 12:12:12")) {
                        JiePrint.print("timeIntervalSinceNowSecond = " + timeIntervalSinceNowSecond + "，需要更新。");
                    }
                    resetToUpdate(jieResponse);
                }
            } else {
                // Example: updateTime 60 and a last update 20s ago give 60 + (-20) = 40 seconds
                // left.
                leftTimeInterval = updateTime + timeIntervalSinceNowSecond;
                // The old timer is stopped so only one countdown ticks at a time.
                if (timer != null) {
                    timer.stop();
                }
                timer = new JieTimer(activity);
                timer.start(1, new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject jiePassObject) {
                        // The tick value from JieTimer is read as an int through the activity.
                        int currentSecond = activity.getInt(data);

                        if (currentSecond <= leftTimeInterval) {
                            // With leftTimeInterval 40, tick 1 shows 40, tick 40 shows 1, and tick
                            // 41 falls to the else branch and refreshes.
                            int time = leftTimeInterval + 1 - currentSecond;
                            // 125 seconds shows 2 minutes 5 seconds and 120 shows minutes only.
                            // Exactly 60 stays in the seconds-only form.
                            if (time > 60) {
                                int minutes = time / 60;
                                int seconds = time % 60;
                                if (seconds == 0) {
                                    valueTextView.setText(minutes + "分後自動更新 ↑ ");
                                } else {
                                    valueTextView.setText(minutes + "分" + seconds + "秒後自動更新 ↑ ");
                                }
                            } else {
                                valueTextView.setText(time + "秒後自動更新 ↑ ");
                            }
                            counting();
                        } else {
                            timer.stop();
                            resetToUpdate(jieResponse);
                        }
                    }
                });
            }
        }
    }

    /**
     * Disables the button and restores the placeholder time and full interval before calling the
     * subclass. Until updateLastUpdateTime runs, the next startTimer refreshes again at once.
     */
    private void resetToUpdate(JieResponse jieResponse) {
        disableValueButton();
        valueTextView.setText("正在更新中...");
        lastUpdateTime = "1985/03/02 12:12:12";
        leftTimeInterval = updateTime;
        loading();
        update(jieResponse);
    }

    /**
     * Clicking the retry button clears the message and calls update directly, without loading() or
     * resetting the placeholder.
     */
    protected void updateFail(String message, final JieResponse jieResponse) {
        if (timer != null) {
            timer.stop();
        }
        descTextView.setText(message);
        valueTextView.setText("     按此重新連線     ");
        enableValueButton(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject jiePassObject) {
                descTextView.setText("");
                disableValueButton();
                update(jieResponse);
            }
        });
    }

    public void updateLastUpdateTime() {
        updateLastUpdateTime(JieDateTools.getTodayString());
    }

    public void updateLastUpdateTime(String value) {
        lastUpdateTime = value;
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
        }
        // Marks the footer as paused and resumed, so the next startTimer can apply the idle
        // timeout.
        isOnResume = true;
    }

    public abstract void loading();
    public abstract void counting();
    public abstract void update(JieResponse jieResponse);
}

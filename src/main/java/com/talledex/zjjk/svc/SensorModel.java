/*
 * Turns accelerometer samples into integer intensity values and step counts. catchSensor reads the
 * latest sample stored by setSensorData and measures how far the vector magnitude strays from a
 * reference magnitude s7. It clamps that value with thresholds loaded by updateCatchParams and
 * feeds it to StepModel. On every tenth call it adds the counted steps to the SportResultDAO
 * record, averages the intensities above threshold, and appends the result. sensorLock guards only
 * the sample-array handoff, while catchSensor and reset() synchronize on the instance.
 */
package com.talledex.zjjk.svc;

import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SettingVo;
import com.talledex.zjjk.vo.SportResultVo;

public class SensorModel {
    public static volatile boolean ready = false;

    public static synchronized void setReady(boolean isReady) {
        ready = isReady;
    }

    private SensorDataVo vo;
    /**
     * Guards the array reference that the sensor callback thread hands over to catchSensor.
     */
    private final String sensorLock = "1";

    private float[] sensorData;

    int stepSensitivity = 2;
    int s8;
    public int s2, s3;
    int refernceCount;
    int s5, s12;
    int s4;
    int s6;
    double s7;

    /**
     * Accumulators for one batch of ten catchSensor calls: the number of calls, plus the sum and
     * number of samples above the s4 threshold.
     */
    int secVaildCount = 0, SecDataSum = 0, count = 0;

    public int preSencond = 0;

    public int recordSencond = 0;


    private double basetemp;

    public static int remoteValue;

    /**
     * Acts as a setter when isSet is true and as a getter otherwise; catchSensor stores each batch
     * average here.
     */
    public synchronized static int getOrSetRemoteValue(boolean isSet, int value) {
        if (isSet) {
            remoteValue = value;
        }
        return remoteValue;
    }

    public SensorModel() {
        vo = new SensorDataVo(SportResultDAO.getVo().totalStepCount);
        updateCatchParams();
    }

    /**
     * Copies thresholds from freshly loaded settings. The s7 copied here only seeds the reference
     * magnitude, which catchSensor later overwrites when it recalibrates. Call this again after
     * settings change so the new thresholds take effect.
     */
    public void updateCatchParams() {
        SettingDAO.load0x09Params();
        SettingVo setting = SettingDAO.getVo();
        s2 = setting.s2;
        s3 = setting.s3;
        s4 = setting.s4;
        s5 = setting.s5;
        s6 = setting.s6;
        s7 = setting.s7;
        s8 = setting.s8;
        s12 = setting.s12;
        stepSensitivity = setting.stepSensitivity;
        if (AppUtil.IS_WRITE_LOG) {
            StringBuilder sb = new StringBuilder();
            sb.append("s2:").append(String.valueOf(s2)).append("\r\n");
            sb.append("s3:").append(String.valueOf(s3)).append("\r\n");
            sb.append("s4:").append(String.valueOf(s4)).append("\r\n");
            sb.append("s5:").append(String.valueOf(s5)).append("\r\n");
            sb.append("s6:").append(String.valueOf(s6)).append("\r\n");
            sb.append("s7:").append(String.valueOf(s7)).append("\r\n");
            sb.append("s8:").append(String.valueOf(s8)).append("\r\n");
            sb.append("s12:").append(String.valueOf(s12)).append("\r\n");
            if (AppUtil.IS_WRITE_LOG) {
                AppUtil.writeLog(sb.toString());
            }
        }
    }

    public void setSensorData(float[] sensorData) {
        synchronized (sensorLock) {
            this.sensorData = sensorData;
        }
    }

    public synchronized void catchSensor(boolean timerCatch) {
        if (vo == null) {
            vo = new SensorDataVo(SportResultDAO.getVo().totalStepCount);
        }
        count++;
        float[] values;

        synchronized (sensorLock) {
            if (sensorData == null) {
                return;
            }
            values = sensorData;
        }
        double x = values[0];
        double y = values[1];
        double z = values[2];
        double magnitude = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));

        // track a stable reference magnitude once several samples stay close together
        if ((refernceCount == 0) && (Math.abs(magnitude - s7) > 0.1)) {
            basetemp = magnitude;
        }

        // Five consecutive samples within 0.5 of basetemp make the current magnitude the new
        // reference s7; any sample outside that band restarts the run.
        if (Math.abs(magnitude - basetemp) < 0.5) {
            refernceCount++;
        } else {
            refernceCount = 0;
        }

        if (refernceCount > 4) {
            refernceCount = 0;
            s7 = magnitude;
        }
        // Example: magnitude 10.78 against s7 9.8 gives 0.98 / 9.8 / 0.047 ≈ 2.13, which the cast
        // truncates to 2.
        int value = (int) (Math.abs(magnitude - s7) / 9.8 / 0.047);

        // Values above s4 count toward the batch average, and those in [s5, s5 + s12] snap to s5.
        // Values at or below s4 become 0. Whatever remains above s6 is capped at s6.
        if (value > s4) {
            if (value <= (s5 + s12) && value >= s5) {
                value = s5;
            }
            secVaildCount++;
        } else {
            value = 0;
        }
        if (value > s6) {
            value = s6;
        }

        // Only the low eight bits are added, read as a signed byte, so a value of 200 adds -56.
        SecDataSum += (byte) (value & 0xff);
        // Example: on the tenth call, a sum of 20 over 4 valid samples gives secValue 5; with no
        // valid samples secValue stays 0.
        if (count >= 10) {
            StepModel.CalStepCount(stepSensitivity);
            int stepCount = StepModel.getStepCount();
            StepModel.reset();

            SportResultVo sportRs = SportResultDAO.getVo();

            if (stepCount > 0) {
                sportRs.totalStepCount += stepCount;
                ActionUtil.sendBroadcast(117);
            }
            int secValue = 0;
            if (secVaildCount > 0) {
                secValue = SecDataSum / secVaildCount;
            }
            SecDataSum = 0;
            secVaildCount = 0;
            vo.tsteps = sportRs.totalStepCount;
            getOrSetRemoteValue(true, secValue);

            try {
                vo.stars = sportRs.stars;
                SportResultDAO.appendData(vo, secValue);
            } catch (Exception e) {
            }
            count = 0;
            // reset(false) replaces vo with a fresh record seeded from the stored total step
            // count.
            if (vo.isFullCatchTime()) {
                reset(false);
            }
        }
        // count runs 1..9 and then drops to 0 on the tenth call, so values are pushed on calls 1,
        // 3, 5, 7, 9 and 10, which is six of every ten.
        if (count <= 0 || count % 2 != 0) {
            StepModel.push(value);
        }
    }

    public synchronized void reset() {
        reset(false);
    }

    /**
     * The argument is not read. The record restarts from the stored step total and the call
     * counter goes back to zero, but the sum accumulators keep their values.
     */
    public void reset(boolean IsFullCatch) {
        vo = new SensorDataVo(SportResultDAO.getVo().totalStepCount);
        count = 0;
    }

    /**
     * catchSensor recreates vo on its next call after this.
     */
    public void clearVo() {
        vo = null;
    }
}

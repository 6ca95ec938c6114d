package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * What the result screen shows: the locally computed marks and time split, and the server's
 * ranks (testResultBean) for a submitted result.
 */
public class ServerTestResultBean implements Serializable {

    private TestResultBean testResultBean;
    private BaseResultBean baseResultBean;
    private TimeDistributionBean timeDistributionBean;

    public TestResultBean getTestResultBean() {
        return testResultBean;
    }

    public void setTestResultBean(TestResultBean testResultBean) {
        this.testResultBean = testResultBean;
    }

    public BaseResultBean baseResultBean() {
        return baseResultBean;
    }

    public void setBaseResultBean(BaseResultBean baseResultBean) {
        this.baseResultBean = baseResultBean;
    }

    public TimeDistributionBean getTimeDistributionBean() {
        return timeDistributionBean;
    }

    public void setTimeDistributionBean(TimeDistributionBean timeDistributionBean) {
        this.timeDistributionBean = timeDistributionBean;
    }
}

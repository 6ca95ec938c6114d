package gk.gkcurrentaffairs.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of ApiConfig / ApiConfigBackup: the host sections (each with its host and the APIs
 * served there) and the app version rules.
 */
public class ConfigModel {

    @SerializedName("host_section")
    @Expose
    private List<HostSectionModel> hostSections;

    @SerializedName("app_version")
    @Expose
    private AppVersionModel appVersion;

    public List<HostSectionModel> getHostSections() {
        return hostSections;
    }

    public AppVersionModel getAppVersion() {
        return appVersion;
    }
}

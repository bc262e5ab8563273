/*
 * Opens a URL in a Custom Tab, choosing which browser package receives the intent. The first
 * launch probes the package manager for activities that can view a web URL and keeps the ones
 * whose package also offers the Custom Tabs service. It settles on one package: the only
 * candidate, else the default browser unless a specialized handler exists, else the first of a
 * fixed list of packages. The choice is cached in a static field for later launches.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import scoring.PartScorer;

public final class CustomTabLauncher {

    /**
     * A color resource id for the toolbar, and any negative value leaves the toolbar color unset;
     * it is static, so it applies to every later launch.
     */
    public static int toolbarColorRes = -1;

    public static void launch(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        if (toolbarColorRes >= 0) {
            builder.setToolbarColor(
                    ContextCompat.getColor(context, toolbarColorRes));
        }
        CustomTabsIntent intent = builder
                .setShowTitle(true)
                .build();

        // The chosen package is cached in PartScorer.customTabsPackage. It stays null when nothing
        // was found, so the probe runs again on the next launch.
        String packageName = PartScorer.customTabsPackage;
        if (packageName == null) {
            // Pick a browser package that supports Custom Tabs and cache it.
            PackageManager pm = context.getPackageManager();
            Intent probeIntent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("http://www.example.com"));
            // The activity resolved for a plain view intent is taken to be the default browser,
            // and it is only preferred when it also supports Custom Tabs.
            ResolveInfo resolveDefaultBrowser = pm.resolveActivity(probeIntent, 0);
            String defaultBrowser = null;
            if (resolveDefaultBrowser != null) {
                defaultBrowser = resolveDefaultBrowser.activityInfo.packageName;
            }

            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(probeIntent, 0);
            List<String> packagesSupportingCustomTabs = new ArrayList<>();
            // Each activity that can view the probe URL is kept only if its package also answers
            // the Custom Tabs connection service action.
            for (ResolveInfo info : resolvedActivityList) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }

            if (packagesSupportingCustomTabs.isEmpty()) {
                PartScorer.customTabsPackage = null;
            } else if (packagesSupportingCustomTabs.size() == 1) {
                packageName = packagesSupportingCustomTabs.get(0);
                PartScorer.customTabsPackage = packageName;
            } else {
                // Set when some activity handles the probe URL with specific authorities and paths.
                boolean hasSpecializedHandler = false;
                boolean useDefaultBrowser = false;
                if (!TextUtils.isEmpty(defaultBrowser)) {
                    try {
                        List<ResolveInfo> receivers = pm.queryIntentActivities(
                                probeIntent, PackageManager.GET_RESOLVED_FILTER);
                        if (receivers != null && receivers.size() != 0) {
                            for (ResolveInfo resolved : receivers) {
                                IntentFilter filter = resolved.filter;
                                // Filters without authorities or paths match any web URL and are
                                // skipped, so only a filter naming specific hosts and paths counts
                                // as a specialized handler.
                                if (filter == null ||
                                        filter.countDataAuthorities() == 0 ||
                                        filter.countDataPaths() == 0 ||
                                        resolved.activityInfo == null) {
                                    continue;
                                }
                                hasSpecializedHandler = true;
                                break;
                            }
                        }
                    } catch (RuntimeException e) {
                        // Treated as having no specialized handler.
                    }

                    if (!hasSpecializedHandler
                            && packagesSupportingCustomTabs.contains(defaultBrowser)) {
                        PartScorer.customTabsPackage = defaultBrowser;
                        useDefaultBrowser = true;
                    }
                }

                // The listed packages are tried in order and the first one present is cached; if
                // none is present the cache stays null.
                if (!useDefaultBrowser) {
                    packageName = "com.android.chrome";
                    if (packagesSupportingCustomTabs.contains(packageName)) {
                        PartScorer.customTabsPackage = packageName;
                    } else {
                        packageName = "com.chrome.beta";
                        if (packagesSupportingCustomTabs.contains(packageName)) {
                            PartScorer.customTabsPackage = packageName;
                        } else {
                            packageName = "com.chrome.dev";
                            if (packagesSupportingCustomTabs.contains(packageName)) {
                                PartScorer.customTabsPackage = packageName;
                            } else {
                                packageName = "com.google.android.apps.chrome";
                                if (packagesSupportingCustomTabs.contains(packageName)) {
                                    PartScorer.customTabsPackage = packageName;
                                }
                            }

                        }
                    }
                }
            }

            // Reloads from the cache so that a listed name that was tried but not found does not
            // end up as the target package.
            packageName = PartScorer.customTabsPackage;
        }

        // With no package chosen, the intent is not pinned to one package and launchUrl lets the
        // system resolve it.
        if (packageName != null) {
            intent.intent.setPackage(packageName);
        }
        intent.launchUrl(context, Uri.parse(url));
    }
}

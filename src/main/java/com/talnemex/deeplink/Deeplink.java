/*
 * Resolves URIs to Intents through a registry of pages. Each registered description such as
 * "movie/{id}/play" is split into a page key and a list of literal or named path sections, and
 * stored under that key. To launch, the URI authority selects the candidate links. The path must
 * then match a link's section count and literals, and the link's required query parameters must be
 * present. The first link that matches builds an Intent whose extras combine the page args, the
 * named segment values and every query parameter, and that Intent goes out through the local
 * broadcast manager. When nothing matches, the default page action is used if one is set. Because
 * the first match wins, the order of registration decides between overlapping links.
 */
package com.talnemex.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnemex.libtvdeeplink.R;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

public class Deeplink {

    /**
     * Key inside the launch options bundle for a nested bundle whose entries are merged into the
     * resolved Intent's extras.
     */
    public static final String INTENT_EXTRAS = "intent_extras";
    /**
     * Created on the first getInstance call and shared afterwards; the public constructor still
     * allows separate registries.
     */
    private static Deeplink sInstance;
    /**
     * Keyed by the first section of each description, which getIntent compares with the URI
     * authority; each list keeps links in registration order, so earlier links are tried first.
     */
    private HashMap<String, ArrayList<Link>> mPages;
    private DeeplinkLaunchListener mLaunchListener;
    /**
     * Action for the fallback Intent when the uri is null or no link matches; while null, such
     * launches send nothing.
     */
    private String mDefaultPage;

    public Deeplink() {
        mPages = new HashMap<>();
    }

    public static Deeplink getInstance() {
        if (sInstance == null) {
            sInstance = new Deeplink();
        }
        return sInstance;
    }

    public Deeplink setDefaultPage(String action) {
        mDefaultPage = action;
        return this;
    }

    /**
     * Passes no page args, so the Intent extras start empty apart from path and query values.
     */
    public Deeplink addPage(String action, String parametersDescription, String... requiredParameters) {
        return addPage(action, null, parametersDescription, requiredParameters);
    }

    /**
     * Each name becomes a pair with a null expected value, which hasAllRequiredArgs reads as "any
     * non-empty value".
     */
    public Deeplink addPage(String action, Bundle pageArgs, String parametersDescription, String... requiredParameters) {
        ArrayList<Pair<String, String>> requiredArgs = new ArrayList<>();
        for (String arg: requiredParameters) {
            requiredArgs.add(new Pair<String, String>(arg, null));
        }
        return addPageInternal(action, pageArgs, parametersDescription, requiredArgs);
    }

    /**
     * For example, "movie/{id}/play" gives page "movie" and sections [named "id", literal "play"],
     * while "movie" alone gives page "movie" with no sections.
     */
    Deeplink addPageInternal(String action, Bundle pageArgs, String parametersDescription, List<Pair<String, String>> requiredParameters) {
        String[] sections = parametersDescription.split("/");
        // Only a description made solely of slashes, such as "/", splits to nothing; it registers
        // no link.
        if (sections.length == 0) {
            return this;
        }
        String page = sections[0];
        ArrayList<PathSection> pathSections;
        if (sections.length > 1) {
            pathSections = new ArrayList<>(sections.length - 1);
            for (int i = 1; i < sections.length; i++) {
                pathSections.add(createPathSection(sections[i]));
            }

        } else {
            pathSections = new ArrayList<>(0);
        }
        addLinkInternal(action, pageArgs, page, pathSections, requiredParameters);
        return this;
    }

    public void setLaunchListener(DeeplinkLaunchListener listener) {
        mLaunchListener = listener;
    }

    /**
     * "{id}" becomes a named section "id" and "{}" becomes a named section with an empty name; any
     * other text, including an empty segment, is a literal.
     */
    private PathSection createPathSection(String text) {
        if (!TextUtils.isEmpty(text) && text.startsWith("{") && text.endsWith("}")) {
            return new PathSection(text.substring(1, text.length() - 1), true);
        } else {
            return new PathSection(text, false);
        }
    }

    /**
     * Creates the page's list on its first link; later links under the same page are appended
     * after it.
     */
    private void addLinkInternal(String action, Bundle pageArgs, String page, ArrayList<PathSection> pathSections, List<Pair<String, String>> requiredParameters) {
        Link link = new Link(action, pageArgs, pathSections, requiredParameters);
        ArrayList<Link> list = mPages.get(page);
        if (list == null) {
            list = new ArrayList<>();
            mPages.put(page, list);
        }
        list.add(link);
    }

    public void launch(Context context, Uri uri) {
        launch(context, uri, null);
    }

    /**
     * The listener is told and the broadcast is sent only when an Intent was found, the
     * default-page Intent included.
     */
    public void launch(Context context, Uri uri, Bundle options) {
        LogTv.d(this, "Deeplink: ", uri);
        Intent intent = getIntent(context, uri);
        if (intent != null) {
            if (options != null) {

                Bundle intentExtras = options.getBundle(INTENT_EXTRAS);
                if (intentExtras != null) {
                    // Applied after the link's arguments, so an option extra with the same key
                    // replaces the value taken from the URI.
                    intent.putExtras(intentExtras);
                }
            }
            if (mLaunchListener != null) {
                mLaunchListener.onLaunch(uri != null ? uri.toString() : null);
            }
            TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * A uri with neither scheme nor authority, such as "movie/42", is re-parsed with the
     * configured scheme so that "movie" becomes the authority and "/42" the path.
     */
    private Intent getIntent(Context context, Uri uri) {
        if (uri != null) {
            String host = uri.getAuthority();
            if (host == null && uri.getScheme() == null) {
                uri = Uri.parse(context.getString(R.string.deeplink_scheme) + "://" + uri.toString());
                host = uri.getAuthority();
            }
            List<Link> links = mPages.get(host);
            if (links != null && !links.isEmpty()) {
                String path = uri.getPath();
                if (path == null) {
                    path = "";
                } else if (path.length() > 1 && path.startsWith("/")) {
                    path = path.substring(1);
                }
                String[] parameters;
                if (TextUtils.isEmpty(path)) {
                    parameters = new String[0];
                } else {
                    parameters = path.split("/");
                }
                // The first link whose path and required arguments both match wins; later links
                // are not checked.
                for (Link link: links) {
                    if (isValidPath(link, parameters) && hasAllRequiredArgs(link, uri)) {
                        return createIntent(uri, parameters, link);
                    }
                }
            }
        }
        // Reached when the uri is null, no page is registered for the authority, or no link
        // matched.
        if (mDefaultPage != null) {
            return new Intent(mDefaultPage);
        }
        return null;
    }

    @NonNull
    private Intent createIntent(Uri uri, String[] parameters, Link link) {
        Bundle args;
        if (link.pageArgs == null) {
            args = new Bundle();
        } else {
            args = new Bundle(link.pageArgs);
        }
        for (int i = 0; i < parameters.length; i++) {
            PathSection section = link.pathSections.get(i);
            if (section.isNamedSection) {
                args.putString(section.text, parameters[i]);
            }
        }
        for (String key: getQueryParameterNamesCompat(uri)) {
            parseQueryparam(key, uri, args);
        }
        Intent intent = new Intent(link.pageAction);
        intent.putExtras(args);
        return intent;
    }

    // Collects the decoded names of the query parameters in their order of appearance.
    private Set<String> getQueryParameterNamesCompat(Uri uri) {
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return Collections.emptySet();
        }

        Set<String> parameterNames = new LinkedHashSet<>();
        int start = 0;
        // For example, "a=1&b&a=2" yields "a" and then "b": the bare "b" has no "=" before the
        // next "&", and the repeated "a" is stored once; a trailing "&" ends the loop without
        // adding an empty name.
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An "=" that belongs to a later parameter, or none at all, means the whole segment up
            // to "&" is the name.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            parameterNames.add(Uri.decode(name));

            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(parameterNames);
    }

    /**
     * A null expected value needs a non-empty query value, and any other expected value needs an
     * exact match with the first decoded value; a link with no required arguments always passes.
     */
    private boolean hasAllRequiredArgs(Link link, Uri uri) {
        for (Pair<String, String> arg: link.requiredArgsValues) {
            String valueFromUri = uri.getQueryParameter(arg.getFirst());
            if (arg.getSecond() == null) {
                if (TextUtils.isEmpty(valueFromUri)) {
                    return false;
                }
            } else {
                if (!TextUtils.equals(arg.getSecond(), valueFromUri)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Literal sections must equal the segment exactly, while named sections accept any segment
     * text.
     */
    private boolean isValidPath(Link link, String[] sections) {
        if (link.pathSections.size() != sections.length) {
            return false;
        }
        for (int i = 0; i < sections.length; i++) {
            PathSection pathSection = link.pathSections.get(i);
            if (!pathSection.isNamedSection && !TextUtils.equals(pathSection.text, sections[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * "autoplay" is stored only as the boolean "force_start", which is true just for "true" in any
     * letter case; if that conversion throws, the raw string is stored under the parameter name
     * instead.
     */
    private void parseQueryparam(String paramName, Uri uri, Bundle args) {
        try {
            if (TextUtils.equals("autoplay", paramName)) {
                args.putBoolean("force_start", Boolean.parseBoolean(uri.getQueryParameter(paramName)));
                return;
            }
        } catch (Exception e) {
            LogTv.e(this, e);
        }
        args.putString(paramName, uri.getQueryParameter(paramName));
    }


    /**
     * Receives the URI as text, or null when a null uri falls back to the default page.
     */
    public interface DeeplinkLaunchListener {
        void onLaunch(String url);
    }

    /**
     * A named section captures its path segment under text as the extra key; a literal section
     * must equal text.
     */
    private static final class PathSection {

        public final String text;
        public final boolean isNamedSection;

        private PathSection(String text, boolean isNamedSection) {
            this.text = text;
            this.isNamedSection = isNamedSection;
        }
    }

    /**
     * requiredArgsValues pairs each query parameter name with its expected value, where null means
     * any non-empty value.
     */
    private static final class Link {

        public final String pageAction;
        public final Bundle pageArgs;
        public final List<PathSection> pathSections;
        public final List<Pair<String, String>> requiredArgsValues;

        private Link(String pageAction, Bundle pageArgs, @NonNull List<PathSection> pathSections, @NonNull List<Pair<String, String>> requiredArgsValues) {
            this.pageAction = pageAction;
            this.pageArgs = pageArgs;
            this.pathSections = pathSections;
            this.requiredArgsValues = requiredArgsValues;
        }
    }
}

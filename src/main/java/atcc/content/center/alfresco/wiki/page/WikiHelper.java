package atcc.content.center.alfresco.wiki.page;

import android.text.TextUtils;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.site.ShareSiteItem;
import atcc.content.center.icommon.server.Server;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WikiHelper {
	public static final String ENCODING = "utf-8";
	public static final String MIME_TYPE = "text/html";
	public static final String WIKIDOC_AUTHORITY = "alfdocwiki";
	public static final String WIKI_AUTHORITY = "alfwiki";
	public static final String WIKI_LOOKUP_HOST = "lookup";
	public static final String WIKI_DOCLOOKUP_HOST = "doclookup";
	public static final String WIKI_DOC = (WIKIDOC_AUTHORITY + "://"+WIKI_DOCLOOKUP_HOST+"/");

	private static class FormatRule {
		FormatRule(String pattern, String replaceWith, int flags) {
			mPattern = Pattern.compile(pattern, flags);
			mReplaceWith = replaceWith;
		}
		FormatRule(String pattern, String replaceWith) {
			this(pattern, replaceWith, 0);
		}
		public String apply(String str) {
			Matcher m = mPattern.matcher(str);
			return m.replaceAll(mReplaceWith);
		}
		private Pattern mPattern;
		private String mReplaceWith;
	}

	/**
	 * Applied in insertion order, and the order matters: the listViewLinkBack rule runs first so
	 * that the wiki-page rule's \S+ group captures "Foo" rather than
	 * "Foo&amp;listViewLinkBack=true".
	 */
	private List<FormatRule> formatRules = new ArrayList<FormatRule>();

	public WikiHelper(AlfrescoRepository alfRepo) {
		createFormatRules(alfRepo);
	}

	private void createFormatRules(AlfrescoRepository alfRepo){
		ShareSiteItem site = alfRepo.getShareSite();
		Server server = alfRepo.getServer();
		
		// Create URL object from Server
		URL url = null;
		// Only the authority (host and optional port) of the server URL is used, by the two image
		// rules.
		try {
			url = new URL(server.getUrl());
		} catch(MalformedURLException mue) {
			mue.printStackTrace();
		}
		
		// Remove the &listViewLinkBack=true string
		formatRules.add(new FormatRule("\\&amp;listViewLinkBack=true","" ));
		// Share wiki page links
		formatRules.add(new FormatRule("/share/page/site/"+site.getShortName()+"/wiki-page\\?title=(\\S+)\"\\>",String.format("%s://%s/$1\">", WIKI_AUTHORITY,WIKI_LOOKUP_HOST)));
		// links like [[page ref]]
		formatRules.add(new FormatRule("\\[\\[([^:\\|\\]]+)\\]\\]", String.format("<a href=\"%s://%s/$1\">$1</a>", WIKI_AUTHORITY,WIKI_LOOKUP_HOST)));
		// links like [[name|page ref]]
		formatRules.add(new FormatRule("\\[\\[([^:\\|\\]]+)\\|([^\\]]+)\\]\\]", String.format("<a href=\"%s://%s/$1\">$2</a>", WIKI_AUTHORITY,WIKI_LOOKUP_HOST)));
		// Make image URL paths absolute
		formatRules.add(new FormatRule("src=\"/alfresco/service/", "src=\"http\\://" + url.getAuthority() + "/alfresco/service/"));
		formatRules.add(new FormatRule("src=\"/share/proxy/alfresco", "src=\"http\\://" + url.getAuthority() + "/share/proxy/alfresco"));
		// Rewrite document links to alfdocwiki://
		formatRules.add(new FormatRule("/share/page/site/"+site.getShortName()+"/document-details\\?nodeRef=(\\S+)\"\\>",String.format("%s://%s/$1\">", WIKIDOC_AUTHORITY,WIKI_DOCLOOKUP_HOST)));
	}

	public String formatWikiText(String wikiText) {
		if (wikiText != null) {
			/* Apply formatting rules to the wikiText, producing HTML-ready output */
			for (FormatRule rule : formatRules) {
				wikiText = rule.apply(wikiText);
			}

			return TextUtils.isEmpty(wikiText) ? null : wikiText;
		} else {
			return null;
		}
	}
}

package atcc.content.center.cmis.utils;

import atcc.content.center.icommon.network.HttpUtils;

/**
 * HTTP helpers of the CMIS binding (those of HttpUtils).
 */
public class CMISHttpUtils extends HttpUtils {
}

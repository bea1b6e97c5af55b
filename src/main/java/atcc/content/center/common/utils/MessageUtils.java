/*
 * Shows toasts from either resource ids or strings, and joins up to three string resources into
 * one message separated by spaces.
 */
package atcc.content.center.common.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
	
	public static void displayMessage(Context activity, int messageId){
		
		// Resource-id messages default to a long toast, while the String overloads default to a
		// short one.
		displayMessage(activity, messageId, Toast.LENGTH_LONG) ;
		
	}
	
	public static void displayMessage(Context activity, int messageId, int time){
		
		Toast toast = Toast.makeText(activity, messageId, time);
		toast.show();
		
	}
	
	public static void displayMessage(Context activity, String messageId){
		
		displayMessage(activity, messageId, Toast.LENGTH_SHORT) ;
		
	}
	
	public static void displayMessage(Context activity, String messageId, int time){
		
		Toast toast = Toast.makeText(activity, messageId, time);
		toast.show();
		
	}
	
	public static  String getMessage(Context context, Integer sId, Integer sId2 ){
		return getMessage(context, sId, sId2, null);
	}

	public static String getMessage(Context context, Integer sId, Integer sId2, Integer sId3){
		// Null ids are skipped, but each later part still gets its leading space, so a null first
		// id yields a message that starts with a space.
		String message="";
		if ( null!=sId) message= context.getText(sId).toString();
		if ( null!=sId2) message+=" " + context.getText(sId2).toString();
		if ( null!=sId3) message+= " "+context.getText(sId3).toString();
		
		return message;
	}
	
}

/*
 * Serializable value object for one mimetype row, passed between activities as an intent extra.
 * Its icon is stored as a label such as "R.drawable.mimetype_pdf_normal" and resolved when used.
 */
package atcc.content.center.common.mimetype;

import android.content.Context;

import java.io.Serializable;

public class Mimetype implements Serializable
{
	private static final long serialVersionUID = 1L;
	private long id;
	private String extension, subtype, type, ressourceId;
	/**
	 * The 11-character label prefix removed before lookup, and the resource type searched.
	 */
	private static final String PREFIX="R.drawable.", DRAWABLE="drawable";
	
	public Mimetype(long id, String extension, String type, String subtype, String ressourceId)
	{
		setId(id);
		setExtension(extension);
		setType(type);
		setSubtype(subtype);
		setRessourceId(ressourceId);
	}
	
	public Mimetype()
	{
	}
	
	public void setId(long id)
	{
		this.id = id;
	}
	
	public long getId()
	{
		return id;
	}
	
	public void setExtension(String extension)
	{
		this.extension=extension;
	}
	
	public String getExtension()
	{
		return extension;
	}
	
	public void setSubtype(String subtype)
	{
		this.subtype = subtype;
	}

	public String getSubtype()
	{
		return subtype;
	}

	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setRessourceId(String ressourceId)
	{
		this.ressourceId = ressourceId;
	}
	
	public Integer getRessourceId(Context context)
	{
		// Removes the prefix and asks Resources for a drawable of that name in the app package.
		// For example, "R.drawable.mimetype_pdf_normal" becomes "mimetype_pdf_normal"; an unknown
		// name yields 0.
		return (context.getResources()).getIdentifier(ressourceId.substring(PREFIX.length()), DRAWABLE, context.getPackageName());
	}

	public String getRessourceIdLabel()
	{
		return ressourceId;
	}

	public String getMimeType()
	{
		return type + "/" + subtype;
	}
	
	public static Integer getRessourceId(Context context, String rLabel)
	{
		return (context.getResources()).getIdentifier(rLabel.substring(PREFIX.length()), DRAWABLE, context.getPackageName());
	}
	
	public boolean isImage()
	{
		// A substring test, so any type containing "image" counts; a null type gives false.
		return type != null ? type.contains("image") : false; 
	}
}

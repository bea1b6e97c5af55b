/*
 * Builds objects by integer id through reflection. The constructor fills a map from keys to class
 * names using two resource arrays that the subclass names and that are paired by position. create
 * loads the named class and calls its one-argument Context constructor with the factory's context.
 * register can add entries later, and it replaces any entry that has the same key.
 */
package atcc.content.center.common.manager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class GenericFactory
{
	protected Map<Integer, String> registry = new HashMap<Integer, String>(3); 
	protected GenericFactory manager;
	protected Context context;
	
	public GenericFactory(Context context)
	{
		super();
		this.context = context;
		// Read the registered class names and their ids from the resources
		Resources res = context.getResources();
		String[] preferences = res.getStringArray(this.getRegistryArray());
		TypedArray ids = res.obtainTypedArray(this.getRegistryIndexArray());
		
		// Use the resource ids when the index array holds references,
		// the raw integer values otherwise
		if(ids.length() > 0 && ids.getResourceId(0, 0) != 0)
		{
			for(int i=0; i<preferences.length; i++)
			{
				this.register(ids.getResourceId(i, 0), preferences[i]);
			}
		}
		else 
		{
			if(ids.length() > 0 )
			{
				for(int i=0; i<preferences.length; i++)
				{
					this.register(ids.getInt(i, 0), preferences[i]);
				}
			}
		}
		ids.recycle();
	}

	/**
	 * Called from the constructor before the subclass's own fields are set, so implementations
	 * should return a constant resource id.
	 */
	protected abstract int getRegistryArray();
	protected abstract int getRegistryIndexArray();

	/**
	 * An unregistered id, a missing class, or a class with no (Context) constructor all end in the
	 * catch, so the caller gets null after the stack trace is printed.
	 */
	protected Object create (int id) 
	{
		Object instance = null;
		try
		{
			Class<?> clazz = Class.forName(registry.get(id));
			Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
			instance = constructor.newInstance(context);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return instance; 
	}
	
	public void register(Integer type, String rep) 
	{
		this.registry.put(type, rep);
	}
}

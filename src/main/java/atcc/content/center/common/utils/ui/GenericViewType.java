/*
 * Int constants for view modes, 1 to 4, and item sizes, 1 to 6; the two sets overlap, so a value
 * alone does not tell which set it belongs to.
 */
package atcc.content.center.common.utils.ui;

public class GenericViewType
{
   //L'ID associer  une vue
	public static final int  GRIDVIEW= 1;
	public static final  int DETAILSVIEW= 2;
	public static final  int LISTVIEW= 3;
	public static final  int CUSTOM= 4;
	
	//Size constants
	public static final int SIZE_XS =1;
	public static final int SIZE_S =2;
	public static final int SIZE_M =3;
	public static final int SIZE_L =4;
	public static final int SIZE_XL =5;
	public static final int SIZE_XXL =6;
}

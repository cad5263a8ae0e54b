package model;

import java.util.List;

/**
 * The ads of one type, each key a unit id and its own type.
 */
public class AdParam
{
	public String       type;
	public List<AdKey>  keys;

	public static class AdKey
	{
		public String unitId;
		/**
		 * The key's own type, apart from its group's type.
		 */
		public String type;
	}
}

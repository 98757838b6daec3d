package com.letv.android.client.music;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 参数传输
 */
public class ObjectParcelable implements Parcelable
{

	public HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Every value in map must be a type Parcel.writeMap can write. The read side uses the
		// app's class loader, so a value of the app's own classes reads back too.
		dest.writeMap(map);
	}
	
	public static final Parcelable.Creator<ObjectParcelable> CREATOR = new Creator<ObjectParcelable>()
	{
		@SuppressWarnings("unchecked")
		@Override
		public ObjectParcelable createFromParcel(Parcel source)
		{
			ObjectParcelable parcel = new ObjectParcelable();
			parcel.map = source.readHashMap(ObjectParcelable.class.getClassLoader());
			return parcel;
		}

		@Override
		public ObjectParcelable[] newArray(int size)
		{
			return null;
		}
	};
}

/*
 * Holds a saved location with coordinates, address parts, a timestamp and a decoded map bitmap.
 * getAddress and getDate build their values lazily on first call and cache them, so setters for
 * street, zipcode, city or unixDate called afterwards do not change what those getters return.
 * setAddress and setDate replace the cached values directly.
 */
package de.telbevex.android.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Date;

public class Standort {
	public static final String ITEM = "standort_item";

	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";

	private int mId;

	private double mLatitude;
	private double mLongitude;
	private String mCity;
	private String mZipcode;
	private String mRegion;
	private String mStreet; 
	private long mUnixDate;
	private String mAddress;
	private Date mDate;
	
	private Bitmap mMapBmp;

	@SuppressWarnings("unused")
	public Standort(){	}
	
	/**
	 * Longitude comes before latitude here. bitmapBytes must be non-null because its length is
	 * read; BitmapFactory returns null for undecodable data, and that null is stored as the
	 * bitmap.
	 */
	public Standort(double longitude, double latitude, String city,
			String zipcode, String region, String street, long unixDate, byte[] bitmapBytes) {
		
		mLongitude = longitude;
		mLatitude = latitude;
		mCity = city;
		mZipcode = zipcode;
		mRegion = region;
		mStreet = street;
		mUnixDate = unixDate;
		mMapBmp = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
	}

	/*
	 * getters()
	 */
	public String getAddress() {
		// Format is street, a comma and line break, then zipcode, a space and city.
		if(mAddress == null){
			mAddress = new StringBuilder()
			.append(mStreet)
			.append(",\n".intern())
			.append(mZipcode)
			.append(" ".intern())
			.append(mCity)
			.toString();
		}
		return mAddress;
	}

	public String getCity() {
		return mCity;
	}
	
	public Date getDate() {
		// Date(long) treats mUnixDate as milliseconds since the epoch.
		if(mDate == null){
			mDate = new Date(mUnixDate);
		}
		return mDate;
	}

	public int getId(){ return mId; }

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public Bitmap getMapBmp() {
		return mMapBmp;
	}
	
	public String getRegion() {
		return mRegion;
	}

	
	public String getStreet() { return mStreet; }
	
	public long getUnixDate() { return mUnixDate; }
	
	public String getZipcode() {
		return mZipcode;
	}


	/*
	 * setters()
	 */
	public void setAddress(String address) { mAddress = address; }
	public void setCity(String city) { this.mCity = city; }
	public void setDate(Date date) { mDate = date; }
	public void setId(int id){ mId = id; }
	public void setLatitude(double latitude) { this.mLatitude = latitude; }
	public void setLongitude(double longitude) { this.mLongitude = longitude; }
	public void setMapBmp(Bitmap bmp) { mMapBmp = bmp; }
	public void setRegion(String region) { this.mRegion = region; }
	public void setUnixDate(long unixDate) { mUnixDate = unixDate; }
	public void setZipcode(String zipcode) { this.mZipcode = zipcode; }
	
	public void setmStreet(String street) { mStreet = street; }
	
}

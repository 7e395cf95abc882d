/*
 * Mutable holder for one program's title, description, id, extension and name. Android can flatten
 * it into a Parcel and rebuild it through CREATOR, which lets it travel as an Intent extra.
 */
package com.pririto.parcels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One program, passed to the details screen as the "programParcel" extra. toString() gives the
 * title, which the program list's filter matches.
 */
public class ProgramParcel implements Parcelable {

	private String programtitle;
	private String description;
	private int programId;
	private String ext;
	private String programName;

	public ProgramParcel() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
	 * the other would put values into the wrong fields or misread the int.
	 */
	private ProgramParcel(Parcel in) {
		programtitle = in.readString();
		description = in.readString();
		programId = in.readInt();
		ext = in.readString();
		programName = in.readString();
	}

	public String getProgramtitle() {
		return programtitle;
	}

	public void setProgramtitle(String programtitle) {
		this.programtitle = programtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	/**
	 * Returns only the title, so anything that shows the object as text shows its title. Gives
	 * null when no title was set.
	 */
	@Override
	public String toString() {
		return programtitle;
	}

	@Override
	public int describeContents() {
		// Nothing special such as file descriptors is written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(programtitle);
		dest.writeString(description);
		dest.writeInt(programId);
		dest.writeString(ext);
		dest.writeString(programName);
	}

	/**
	 * Android looks up this static field, which must be named CREATOR, to rebuild single instances
	 * and arrays when reading the parcel back.
	 */
	public static final Parcelable.Creator<ProgramParcel> CREATOR = new Parcelable.Creator<ProgramParcel>() {
		public ProgramParcel createFromParcel(Parcel in) {
			return new ProgramParcel(in);
		}

		public ProgramParcel[] newArray(int size) {
			return new ProgramParcel[size];
		}
	};
}

/*
 * Mutable record of one pet, read and written directly by the service map, the stored rows and
 * both activities.
 */
package com.galraren.petpal;

public class PetPal {

	public static final int DOG = 0;

	public static final int CAT = DOG + 1;

	public static final int PIG = CAT + 1;

	/**
	 * OTHER marks a pet shown by its stored photo instead of animation frames.
	 */
	public static final int OTHER = 4;

	public int animal = DOG;

	public String address;

	public byte[] photo;

	public int pointer;

	public int status;

	/**
	 * Latitude, paired with location_e into a LatLng by MapsActivity.
	 */
	public double location_n;

	public double location_e;

	public String time;

	public boolean alarm;

	public PetPal() {

	}

	public PetPal(int animal, String address, byte[] photo, int pointer,
			int status) {

		this.animal = animal;
		this.address = address;
		this.photo = photo;
		this.pointer = pointer;
		this.status = status;

	}

}

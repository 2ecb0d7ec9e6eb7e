/*
 * Builds the seven pages of an intro view pager. Each position from 0 to 6 gets a new
 * IntroItemFragment whose argument bundle holds an image name, a side image name, a title and a
 * text, all fixed strings. Any other position returns null, and getCount keeps the pager inside
 * that range.
 */
package com.brivofen.gota.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.IntroItemFragment;

public class IntroPagerAdapter extends FragmentPagerAdapter {
	public IntroPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		// A new fragment and bundle are created per call; FragmentPagerAdapter calls getItem only
		// when it finds no fragment already added for that position.
		Fragment fragment = new IntroItemFragment();
		Bundle bundle = new Bundle();
		switch (i) {
		case 0:
			// Every case sets the same four keys: image, side_image, title and text. The image
			// values are names, not resource ids.
			bundle.putString("image", "INTRO_0");
			bundle.putString("side_image", "BODY_11");
			bundle.putString("title", "WELCOME!");
			bundle.putString(
					"text",
					"War Tycoon offers you an exciting experience in " +
							"managing army to prosperity and success.");
			// Arguments are attached in each case and not once after the switch, so the default
			// branch can return null without touching the fragment.
			fragment.setArguments(bundle);
			break;
		case 1:
			bundle.putString("image", "INTRO_1");
			bundle.putString("side_image", "BODY_2");
			bundle.putString("title",
					"COMMAND YOUR ARMY!");
			bundle.putString(
					"text",
					"Build production units, gold mines, power plants, " +
							"defense, and more.");
			fragment.setArguments(bundle);
			break;
		case 2:
			bundle.putString("image", "INTRO_2");
			bundle.putString("side_image", "BODY_17");
			bundle.putString("title",
					"MANAGE RESOURCES WISELY!");
			bundle.putString(
					"text",
					"Balance between natural resources mining and " +
							"research and development investments. " +
							"Trade resources with other players.");
			fragment.setArguments(bundle);
			break;
		case 3:
			bundle.putString("image", "INTRO_3");
			bundle.putString("side_image", "BODY_4");
			bundle.putString("title",
					"DOMINATE YOUR RIVALS");
			bundle.putString(
					"text",
					"Form a strong army to initiate various of attacks and " +
							"missions. Keep your army safe by building a " +
							"strong defense layout.");
			fragment.setArguments(bundle);
			break;
		case 4:
			bundle.putString("image", "INTRO_4");
			bundle.putString("side_image", "BODY_1");
			bundle.putString("title",
					"CLANS AND COUNTRY");
			bundle.putString(
					"text",
					"Create or join a clan to grow stronger and show your " +
							"dominance. Join or initiate wars against other " +
							"countries to weaken your opponents.");
			fragment.setArguments(bundle);
			break;
		case 5:
			bundle.putString("image", "INTRO_5");
			// The side image value has the same form as the others, only a larger number.
			bundle.putString("side_image", "BODY_1000");
			bundle.putString("title",
					"WORLD MAP");
			bundle.putString(
					"text",
							"Visit various locations in the world. " +
							"Trade with devious natural resource traders " +
							"and try your luck in the casino.");
			fragment.setArguments(bundle);
			break;
		case 6:
			bundle.putString("image", "INTRO_6");
			bundle.putString("side_image", "BODY_14");
			bundle.putString("title",
					"LEAD THE WAY!");
			bundle.putString(
					"text",
							"War Tycoon covers a wide range of aspects "
							+ "in leading an army. "
							+ "Enjoy the adventure and good luck!");
			fragment.setArguments(bundle);
			break;
		default:
			// Out-of-range positions return null without setting arguments.
			return null;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must equal the number of cases in getItem, 0 through 6.
		return 7;
	}
}

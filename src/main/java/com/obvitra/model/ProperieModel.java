/*
 * Groups the descriptive sections of a product page into the one object that ProductDetailModel
 * holds. Four sections share the IntroModel shape, one uses StandardModel and one uses
 * ShoppingnoticeModel.
 */
package com.obvitra.model;

public class ProperieModel {
	/**
	 * Each section stays null until its setter is called, so code reading a section must allow for
	 * a missing one.
	 */
	private IntroModel intro;
	private StandardModel standard;
	private IntroModel localstyle;
	private IntroModel farmstory;
	private IntroModel production;
	private ShoppingnoticeModel shoppingnotice;

	public IntroModel getIntro() {
		return intro;
	}

	public void setIntro(IntroModel intro) {
		this.intro = intro;
	}

	public StandardModel getStandard() {
		return standard;
	}

	public void setStandard(StandardModel standard) {
		this.standard = standard;
	}

	public IntroModel getLocalstyle() {
		return localstyle;
	}

	public void setLocalstyle(IntroModel localstyle) {
		this.localstyle = localstyle;
	}

	public IntroModel getFarmstory() {
		return farmstory;
	}

	public void setFarmstory(IntroModel farmstory) {
		this.farmstory = farmstory;
	}

	public IntroModel getProduction() {
		return production;
	}

	public void setProduction(IntroModel production) {
		this.production = production;
	}

	public ShoppingnoticeModel getShoppingnotice() {
		return shoppingnotice;
	}

	public void setShoppingnotice(ShoppingnoticeModel shoppingnotice) {
		this.shoppingnotice = shoppingnotice;
	}
}

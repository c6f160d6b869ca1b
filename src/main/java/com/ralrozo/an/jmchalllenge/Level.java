package com.ralrozo.an.jmchalllenge;

/**
 * Settings of one level step: the time allowance, how many gem types are dealt, the four
 * special-tile weights with their working copies, and the spawn weight of each gem type.
 */
public class Level {

	public int timeLimit;
	public int gemTypes;
	public int weightA, weightB, weightC, weightD;
	/**
	 * The constructor sets only the base weights, so these stay 0 and the flags stay false until
	 * set elsewhere.
	 */
	public int currentWeightA, currentWeightB, currentWeightC, currentWeightD;
	public boolean weightAApplied, weightBApplied, weightCApplied, weightDApplied;
	// One weight per gem type, read cumulatively against a roll of 0 to 99.
	public int[] spawnWeights = new int[8];

	public Level(int timeLimit, int gemTypes, int weightA, int weightB, int weightC, int weightD) {
		this.timeLimit = timeLimit;
		this.gemTypes = gemTypes;
		this.weightA = weightA;
		this.weightB = weightB;
		this.weightC = weightC;
		this.weightD = weightD;
	}

	/**
	 * Read cumulatively: with 40, 30, 30 and the rest 0, rolls 0–39 give type 0, 40–69 type 1 and
	 * 70–99 type 2.
	 */
	public void setValues(int w0, int w1, int w2, int w3, int w4, int w5, int w6, int w7) {
		spawnWeights[0] = w0;
		spawnWeights[1] = w1;
		spawnWeights[2] = w2;
		spawnWeights[3] = w3;
		spawnWeights[4] = w4;
		spawnWeights[5] = w5;
		spawnWeights[6] = w6;
		spawnWeights[7] = w7;
	}
}

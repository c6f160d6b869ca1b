/*
 * Reads one level description from an app asset into public fields: load opens the file, walks its
 * lines in a fixed order with readNonBlankLine and parses integers, splitting multi-value lines on
 * "~". The arrays are allocated once in the constructor at fixed sizes, so each load overwrites
 * the previous level's values in place, while cells is rebuilt on every load.
 */
package com.ralrozo.an.jmchalllenge;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LevelLoader {

	String separator;
	int tokenIndex;
	String[] tokens;
	public int levelType;
	public String levelName;
	public int timeLimit;
	public int rows;
	public int cols;
	public int gridWidth;
	public int bonusTime;
	public int pathCount;
	public int[] pathX;
	public int[] pathY;
	public int startX;
	public int startY;
	public int goalX;
	public int goalY;
	public int[] scoreValues;
	public int[] rowValues;
	public int[][] gridValues;
	public int[] spawnValues;
	public int cellCount;
	Bounds[] cells;
	
	public LevelLoader(){
		gridValues = new int[8][8];
		spawnValues = new int[3];
		scoreValues = new int[3];
		rowValues = new int[8];
		
		pathX = new int[5];
		pathY = new int[5];
		
		separator = new String("~");
	}
	
	/**
	 * Skips lines that are empty or whitespace-only and lines starting with "//" in the first
	 * column, and returns null at end of stream. A null reaching Integer.parseInt throws
	 * NumberFormatException, which the IOException handler in load does not catch.
	 */
	public String readNonBlankLine(BufferedReader reader) throws IOException{
		String line;
		do{
			line = reader.readLine();
			if (line == null)
				return line;
			if(line.trim().length() == 0 || line.startsWith("//")) continue;
			return line;
		}while (true);
	}

	public void load(Context context, int levelGroup, int levelCount){
		// Group and count are joined as text: group 2 with count 5 opens level25.igt.
		String filepath = "level" + levelGroup + levelCount + ".igt";
		
		try {
			cells = new Bounds[8];
			for(int i=0;i<8;i++){
				cells[i] = new Bounds();
			}
			AssetManager manager = context.getAssets();
			InputStream istr = manager.open(filepath);
			InputStreamReader reader = new InputStreamReader(istr);
			BufferedReader bufferedReader = new BufferedReader(reader);
			
			levelType = Integer.parseInt(readNonBlankLine(bufferedReader));
			levelName = readNonBlankLine(bufferedReader);
			timeLimit = Integer.parseInt(readNonBlankLine(bufferedReader));	
			rows = Integer.parseInt(readNonBlankLine(bufferedReader));
			cols = Integer.parseInt(readNonBlankLine(bufferedReader));
			gridWidth = Integer.parseInt(readNonBlankLine(bufferedReader));
			bonusTime = Integer.parseInt(readNonBlankLine(bufferedReader));
			pathCount = Integer.parseInt(readNonBlankLine(bufferedReader));
			
			// Path lines, one "x~y" pair each, appear only for these level types; pathCount must
			// not exceed 5, the size of pathX and pathY.
			if(levelType == 23 || levelType == 15 || levelType == 7){
				for(int i=0;i<pathCount;i++){
					tokens = readNonBlankLine(bufferedReader).split(separator);
					tokenIndex = 0;
					pathX[i] = Integer.parseInt(tokens[tokenIndex++]);
					pathY[i] = Integer.parseInt(tokens[tokenIndex++]);
				}
			}
			
			startX = Integer.parseInt(readNonBlankLine(bufferedReader));
			startY = Integer.parseInt(readNonBlankLine(bufferedReader));
			goalX = Integer.parseInt(readNonBlankLine(bufferedReader));
			goalY = Integer.parseInt(readNonBlankLine(bufferedReader));
			
			// Example: the line "3~1~2" fills scoreValues with 3, 1, 2; extra tokens are ignored
			// and missing ones throw ArrayIndexOutOfBoundsException.
			tokens = readNonBlankLine(bufferedReader).split(separator);
			tokenIndex = 0;
			for(int i=0;i<3;i++){
				scoreValues[i] = Integer.parseInt(tokens[tokenIndex++]);
			}
			tokens = readNonBlankLine(bufferedReader).split(separator);
			tokenIndex = 0;
			for(int i=0;i<8;i++){
				rowValues[i] = Integer.parseInt(tokens[tokenIndex++]);
			}
			// Always eight lines of eight values, whatever rows and cols say.
			for(int y=0;y<8;y++){
				tokens = readNonBlankLine(bufferedReader).split(separator);
				tokenIndex = 0;
				for(int x=0;x<8;x++){
					gridValues[y][x] = Integer.parseInt(tokens[tokenIndex++]);
				}
			}
			tokens = readNonBlankLine(bufferedReader).split(separator);
			tokenIndex = 0;
			for(int i=0;i<3;i++){
				spawnValues[i] = Integer.parseInt(tokens[tokenIndex++]);
			}

			//Read cells
			cellCount = Integer.parseInt(readNonBlankLine(bufferedReader));
			for(int i=0;i<cellCount;i++){
				tokens = readNonBlankLine(bufferedReader).split(separator);
				tokenIndex = 0;
				cells[i].x = Integer.parseInt(tokens[tokenIndex++]);
				cells[i].y = Integer.parseInt(tokens[tokenIndex++]);
				cells[i].width = Integer.parseInt(tokens[tokenIndex++]);
				cells[i].height = Integer.parseInt(tokens[tokenIndex++]);
			}
			
			
			bufferedReader.close();
		} catch (IOException ex) {
			System.err.println("Error: " + ex.getMessage());
		}
	}
}

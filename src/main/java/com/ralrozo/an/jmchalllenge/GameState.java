/*
 * Plain mutable record of per-object game values (flags, counters, positions, sizes and timing)
 * with no methods. Every field is public and is read or written directly by other code. A few
 * defaults are not zero or false: isEnabled starts true, speed and target start at -1, size and
 * maxSize at 8, and radius at 40. Fields with no initializer take Java's defaults of false, 0 or
 * 0.0.
 */
package com.ralrozo.an.jmchalllenge;

public class GameState 
{
	
	public boolean isReady=false;
	public boolean isFading=false;
	public boolean isBouncing=false;
	public boolean isDead=false;
	public boolean isLoaded = false;
	public boolean isDone=false;	
	public boolean isRotating=false;
	public boolean isHintMarked=false;
	public boolean isDragging=false;
	public boolean isExploded=false;
	public boolean isChecked=false;
	public boolean isEnabled=true;
	
	public int score =0;
	public boolean isStarted=false;
	
	public float fadeTime;
	
	public boolean isFalling;
	public float offsetX=0.0f;
	public float offsetY=0.0f;
	public float speed=-1;
	
	public float velocity;
	
	public int typeId=0;
	public boolean isMatched;
	public boolean isSelected;
	public int size = 8;
	public int column=0; 
	public int row=0;
	public int target=-1;
	public int count=0;
	public int index=0;
	public int stage;
	/**
	 * startTime, totalTime, frameTime and elapsedTime are doubles while timer, fadeTime and time
	 * are floats, so copying a value from one group to the other narrows it to float precision.
	 */
	public double startTime=0;
	public double totalTime=0;
	public boolean isAnimating;
	
	public float width=0.0f,height=0.0f;
	public boolean isVisible;
	public float radius=40;
	public boolean isLocked=false;
	public boolean isHidden=false;
	public boolean isSwapping;
	public float angle=0;
	public int frameCount;
	public double elapsedTime;
	public float timer=0;
	public float posX=0.0f;
	public float posY=0.0f;
	public float scale=0;
	
	public boolean isHinted;
	public boolean isHintShown=false;
	
	public int kind=0;
	public int maxSize=8;
	
	public float x, y, targetX, targetY, frame, shuffleX, shuffleY, distance;
	public double frameTime;
	public boolean inShuffle, armed, forward;
	public int axis, previousTypeId;
	
	public int gemType, specialType;
	public float alpha;
	public boolean growing, exploding, bonusGem, marked, horizontalMatch, verticalMatch;
	
	public boolean isSpecial, isBlocked, isFrozen, isChained, isCovered, hasTimer, hasChain, hasBonus;
	public int timerValue, chainCount, bonusValue;
	
	public boolean isMoving, isHighlighted, isAppearing, isBursting, isSwapped, isCleared, isDropping, isLanded, isShaking, isGlowing, isSpinning;
	public int phase, burstFrame, blinkDelay, spinFrame, moveStep;
	public float fadeAlpha, drawX, drawY, originX, originY, travelDistance;
	
	public boolean bomb, warning, findMob, blocked, timerActive;
	public float time;
	
	public boolean isBombExploding, movingForward;
	public float wobble, stepSize, stretch, swapScale, lastDistance, drawSize;
	public int state, nextTypeId, moveAxis, clearedType;
	
}

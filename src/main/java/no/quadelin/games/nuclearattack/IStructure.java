/*
 * The contract for damageable ground structures: per-frame update and draw, missile hit testing,
 * damage and repair, and horizontal placement.
 */
package no.quadelin.games.nuclearattack;

public interface IStructure {
	
	public abstract void update(float deltaTime);

	public abstract void draw();

	public abstract boolean isDestroyed();

	public abstract boolean isHitBy(EnemyMissile enemyMissile);

	public abstract void takeDamage();

	public abstract void repair();

	public abstract float getX();

	public abstract void setX(float x);

}

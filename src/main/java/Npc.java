/*
 * Keeps every map object in one static pool of 160 slots and paints them each frame. add claims
 * the first empty slot, sets per-type animation frames and attaches a sprite from createSprite.
 * For some types it also fills neighbouring cells with sprite-less type-97 entries, and clearAll
 * empties the pool. drawAll asks nextToDraw for the shallowest undrawn entry until none is left,
 * so painting goes in depth order; it then rolls random wander steps and paints the fog layers
 * around slot 0. draw moves an entry half a tile per call, so a step spans two frames, and for
 * type 0 it also steers the shared follower sprite behind it.
 */
import javax.microedition.lcdui.Graphics;

public final class Npc {
	/**
	 * Compared with BattleScreen.map.startx/starty: draw only handles entries whose pair is within
	 * one of the map's pair on each axis, and wandering is suppressed unless both match exactly.
	 */
	public byte startX = -1,startY = -1;
	/**
	 * Cell on an 8 by 8 board of 30-pixel tiles. Wandering keeps them in 0..7, draw pulls an entry
	 * half a tile inward when it lies outside that range, and tileX weighs eight times tileY in
	 * drawing depth.
	 */
	public byte tileX = -1, tileY = -2;
	public int type = -1;
	public boolean visible = true;
	public static int mapOffsetX = 0, mapOffsetY = 0; // 地图偏移坐标
	/**
	 * Maps facing (0 up, 1 down, 2 left, 3 right) to a sprite action. Each instance gets its own
	 * array from this initializer, so add can rewrite it per type without touching other entries.
	 */
	public int[] frames = { 0, 1, 2, 3, 4, 5 };
	/**
	 * True from the call that shows the half-tile offset until the next call, which commits the
	 * cell change.
	 */
	private boolean moving = false;
	public boolean wandering = false;
	/**
	 * Requested one-cell steps, set by drawAll's wander roll or by outside code. draw consumes at
	 * most one per idle call, in the order up, down, left, right, and clears it even when the
	 * target cell is blocked.
	 */
	public boolean pendingUp = false;
	public boolean pendingDown = false;
	public boolean pendingLeft = false;
	public boolean pendingRight = false;
	public int facing = 0;
	/**
	 * Starts at -1 so the first idle draw always sets the sprite action.
	 */
	private int lastFacing = -1;
	/**
	 * Marks entries already handed out by nextToDraw during the current drawAll pass.
	 */
	private boolean drawnThisFrame = false;
	/**
	 * Slots are found by scanning for null, so an entry emptied with reset or release still holds
	 * its slot until clearAll nulls it.
	 */
	public static Npc[] npcs = new Npc[160]; // NPC列表（最多160个）
	public Sprite sprite;

	public static byte[] npcKinds = new byte[160];
	// 跟随NPC的移动状态
	static boolean followEnabled, followMoving;
	/**
	 * Shared by the type-0 entry: followX/followY are the follower's position, derived from that
	 * entry's screenX/screenY, and followMoving means the follower is half way through a step.
	 */
	static int followX, followY;
	// 跟随NPC精灵对象
	static Sprite follower = null;
	// 聚焦精灵对象
	static Sprite focusSprite = null;

	private Npc(int type) {
		this.type = type;
	}

	// 清空NPC列表
	public static final void clearAll() {
		// Frees each sprite through reset before nulling the slot, so every slot becomes available
		// to add again.
		for (int i = 0; i < 160; i++) {
			if (npcs[i] != null) {
				npcs[i].reset();
				npcs[i] = null;
			}
		}
		BattleScreen.sleepBriefly();
	}

	// 删除NPC
	public final void reset() {
		// Unlike release, this always frees the sprite and drops the reference; the entry keeps
		// its slot but has type -1, so draw skips it.
		if (sprite != null) {
			sprite.release();
		}
		sprite = null;
		type = -1;
		visible = false;
		wandering = false;
	}

	// 删除NPC
	public final void release(boolean releaseSprite) {
		// Keeps the sprite reference even after releasing it, and leaves the entry in its slot
		// with type -1.
		if (releaseSprite && (sprite != null)) {
			sprite.release();
		}
		type = -1;
		visible = false;
		wandering = false;
	}

	// 增加新的NPC
	public static final int add(int type, int startX, int startY, int tileX,
			int tileY, boolean wandering) {
		// Returns the slot index of the new entry, or -1 with an error printed when all 160 slots
		// are taken.
		int i = -1;
		// 查找空闲的NPC对象
		for (int slot = 0; slot < 160; slot++) {
			if (npcs[slot] == null) {
				i = slot;
				break;
			}
		}

		if (i > -1) {
			// 创建新的NPC对象
			npcs[i] = new Npc(type);
			// 设置NPC属性
			npcs[i].startX = (byte) startX;
			npcs[i].startY = (byte) startY;
			npcs[i].tileX = (byte) tileX;
			npcs[i].tileY = (byte) tileY;
			npcs[i].wandering = wandering;

			// Types above 100 start hidden and keep facing 0; all others start facing down.
			if (type > 100) {
				npcs[i].visible = false;
			} else {
				npcs[i].facing = 1;
			}
		} else {
			System.err.println("Error! NPCList Out!");
			return -1;
		}

		// Frame overrides come from two separate chains. Types 11 to 14 and 23 get action 0 for
		// the first four facings, then the chain below applies at most one more rule: type 126,
		// for example, gets frames[0] = 1, and types 120 to 122 are made visible again after the
		// hidden default above.
		if ((type >= 11 && type <= 14) || type == 23) {
			npcs[i].frames[0] = 0;
			npcs[i].frames[1] = 0;
			npcs[i].frames[2] = 0;
			npcs[i].frames[3] = 0;
		}
		if (type >= 30 && type <= 36) {
			npcs[i].frames[0] = 0;
			npcs[i].frames[1] = 1;
			npcs[i].frames[2] = 2;
			npcs[i].frames[3] = 3;
		} else if (type == 39) {
			npcs[i].frames[0] = 3;
			npcs[i].frames[1] = 1;
			npcs[i].frames[2] = 2;
			npcs[i].frames[3] = 3;
		}
		else if (type == 50) {
			npcs[i].facing = 0;
		}
		else if (type >= 125 && type <= 127) {
			npcs[i].frames[0] = type - 125;
		}
		else if (type >= 120 && type <= 122) {
			npcs[i].visible = true;
		}
		// 石块
		else if (type == 113 || type == 114) {
			// Types 113 and 114 use action 1 for every facing.
			npcs[i].frames[0] = 1;
			npcs[i].frames[1] = 1;
			npcs[i].frames[2] = 1;
			npcs[i].frames[3] = 1;
		}
		// 在周围添加类型97的NPC占据格子
		if (type == 14) {
			// Helpers are type-97 entries, which get no sprite and are never painted by draw. They
			// take later slots because slot i is already filled, and a helper that finds the pool
			// full only prints the error. Type 14 claims its left and right neighbours; type 150
			// claims 16 cells over its own row and the two above; other types up to 160 claim the
			// 3 by 3 block ending at their own row, minus their own cell.
			Npc.add(97, startX, startY, tileX - 1, tileY, false);
			Npc.add(97, startX, startY, tileX + 1, tileY, false);
		} else if (type >= 150 && type <= 160) {
			if (type == 150) {

				Npc.add(97, startX, startY, tileX - 1, tileY, false);
				Npc.add(97, startX, startY, tileX - 2, tileY, false);
				Npc.add(97, startX, startY, tileX - 3, tileY, false);
				Npc.add(97, startX, startY, tileX + 1, tileY, false);
				Npc.add(97, startX, startY, tileX + 2, tileY, false);
				Npc.add(97, startX, startY, tileX + 3, tileY, false);
				Npc.add(97, startX, startY, tileX - 3, tileY - 1, false);
				Npc.add(97, startX, startY, tileX, tileY - 1, false);
				Npc.add(97, startX, startY, tileX + 3, tileY - 1, false);
				Npc.add(97, startX, startY, tileX - 1, tileY - 2, false);
				Npc.add(97, startX, startY, tileX - 2, tileY - 2, false);
				Npc.add(97, startX, startY, tileX - 3, tileY - 2, false);
				Npc.add(97, startX, startY, tileX, tileY - 2, false);
				Npc.add(97, startX, startY, tileX + 1, tileY - 2, false);
				Npc.add(97, startX, startY, tileX + 2, tileY - 2, false);
				Npc.add(97, startX, startY, tileX + 3, tileY - 2, false);
			} else {
				Npc.add(97, startX, startY, tileX - 1, tileY, false);
				Npc.add(97, startX, startY, tileX + 1, tileY, false);
				Npc.add(97, startX, startY, tileX - 1, tileY - 1, false);
				Npc.add(97, startX, startY, tileX, tileY - 1, false);
				Npc.add(97, startX, startY, tileX + 1, tileY - 1, false);
				Npc.add(97, startX, startY, tileX - 1, tileY - 2, false);
				Npc.add(97, startX, startY, tileX, tileY - 2, false);
				Npc.add(97, startX, startY, tileX + 1, tileY - 2, false);
			}

			// Type 150 and types 158 to 160 keep the default frames[0] of 0; every type from 150
			// to 160 then uses action 0 for the other three facings.
			if (type == 151) {
				npcs[i].frames[0] = 1;
			} else if (type == 152) {
				npcs[i].frames[0] = 0;
			} else if (type == 153) {
				npcs[i].frames[0] = 2;
			} else if (type == 154) {
				npcs[i].frames[0] = 1;
			} else if (type == 155) {
				npcs[i].frames[0] = 0;
			} else if (type == 156) {
				npcs[i].frames[0] = 3;
			} else if (type == 157) {
				npcs[i].frames[0] = 3;
			}

			npcs[i].frames[1] = 0;
			npcs[i].frames[2] = 0;
			npcs[i].frames[3] = 0;
		}
		
		// Type 97 and 117 entries stay sprite-less, and createSprite returns null for any type it
		// does not list.
		if (npcs[i].sprite == null && npcs[i].type != 97 && npcs[i].type != 117){ // 加载精灵对象
			npcs[i].sprite = Npc.createSprite(type);
		}

		return i;
	}

	// 指定方向的增加NPC
	public static final int addWithFacing(int type, int startX, int startY,
			int tileX, int tileY, int facing, boolean wandering) {
		// Replaces the facing that add chose, only when a slot was found; otherwise add's -1 is
		// passed back unchanged.
		int i;
		if ((i = Npc.add(type, startX, startY, tileX, tileY, wandering)) > -1) {
			npcs[i].facing = facing;
		}

		return i;
	}

	// 根据NPC类型创建精灵对象
	private static Sprite createSprite(int type) {
		// Picks a sprite resource name by type. Several types share one name, and each call
		// constructs a new Sprite.
		Sprite sprite = null;

		if (type == 0) {
			sprite = new Sprite("tangshop");
		} else if (type == 1) {
			sprite = new Sprite("npc1");
		} else if (type == 2) {
			sprite = new Sprite("npc2");
		} else if (type == 3) {
			sprite = new Sprite("npc6");
		} else if (type == 4) {
			sprite = new Sprite("npc6");
		} else if (type == 5) {
			sprite = new Sprite("npc4");
		} else if (type == 6) {
			sprite = new Sprite("npc5");
		} else if (type == 8) {
			sprite = new Sprite("npc2");
		} else if (type == 7) {
			sprite = new Sprite("npc6");
		} else if (type == 39) {
			sprite = new Sprite("npc3");
		}
		else if (type == 120 || type == 121 || type == 122) {
			sprite = new Sprite("pai");
		}

		else if (type == 12 || type == 13) {
			sprite = new Sprite("elf");
		} else if (type == 15) {
			sprite = new Sprite("npc5");
		} else if (type >= 40 && type <= 48) {
			sprite = new Sprite("npc4");
		} else if (type == 16) {
			sprite = new Sprite("npc5");
		} else if (type == 17) {
			sprite = new Sprite("npc5");
		} else if (type == 18) {
			sprite = new Sprite("npc2");
		} else if (type == 19) {
			sprite = new Sprite("npc4");
		} else if (type == 20) {
			sprite = new Sprite("npc5");
		} else if (type == 25) {
			sprite = new Sprite("npc4");
		} else if (type == 26) {
			sprite = new Sprite("npc3");
		} else if (type == 27) {
			sprite = new Sprite("npc2");
		} else if (type == 96) {
			sprite = new Sprite("stone");
		} else if (type == 112) {
			sprite = new Sprite("men");
		} else if (type == 113 || type == 114) {
			sprite = new Sprite("stone");
		} else if (type == 51) {
			sprite = new Sprite("qiu");
		} else if (type == 52) {
			sprite = new Sprite("shuijing");
		} else if (type == 50) {
			sprite = new Sprite("qingchu");
		} else if (type == 53) {
			sprite = new Sprite("kulou");
		} else if (type == 54) {
			sprite = new Sprite("fubing");
		} else if (type == 131) {
			sprite = new Sprite("item");
		} else if (type == 132) {
			sprite = new Sprite("item");
		} else if (type == 133) {
			sprite = new Sprite("item");
		} else if (type == 134) {
			sprite = new Sprite("item");
		} else if (type == 135) {
			sprite = new Sprite("item");
		} else if (type == 136) {
			sprite = new Sprite("item");
		} else if (type == 125) {
			sprite = new Sprite("cao");
		} else if (type == 126) {
			sprite = new Sprite("cao");
		} else if (type == 127) {
			sprite = new Sprite("cao");
		} else if (type == 150) {
			sprite = new Sprite("fang2");
		} else if (type == 151) {
			sprite = new Sprite("fang1");
		} else if (type == 152) {
			sprite = new Sprite("fang1");
		} else if (type == 153) {
			sprite = new Sprite("fang1");
		} else if (type == 154) {
			sprite = new Sprite("fang1");
		} else if (type == 155) {
			sprite = new Sprite("fang1");
		} else if (type == 156) {
			sprite = new Sprite("fang1");
		} else if (type == 157) {
			sprite = new Sprite("fang1");
		} else if (type == 30) {
			sprite = new Sprite("npc1");
		} else if (type == 31) {
			sprite = new Sprite("npc2");
		} else if (type == 32) {
			sprite = new Sprite("npc3");
		} else if (type == 33) {
			sprite = new Sprite("npc4");
		} else if (type == 34) {
			sprite = new Sprite("npc5");
		} else if (type == 35) {
			sprite = new Sprite("npc6");
		} else if (type == 36) {
			sprite = new Sprite("npc7");
		} else if (type == 22) {
			sprite = new Sprite("npc2");
		} else if (type == 14) {
			sprite = new Sprite("xuyuan");
		} else if (type == 21) {
			sprite = new Sprite("npc4");
		} else if (type == 23) {
			sprite = new Sprite("xiang");
		} else if (type == 24) {
			sprite = new Sprite("npc2");
		}

		return sprite;
	}

	// NPC绘制顺序选择算法
	private static int nextToDraw() {
		// Depth is tileY + 8 * tileX, so with tileY in 0..7 a whole column is painted before the
		// column to its right: cell (1,7) has depth 15 and comes before (2,3) at depth 19. Each
		// call scans all 160 slots.
		int index = -1, minDepth = 999;

		for (int i = 0; i < 160; i++) {
			// On equal depth, an entry of type above 100 replaces the earlier pick, so it is
			// painted first and ends up beneath the others at that depth.
			if (npcs[i] != null && !npcs[i].drawnThisFrame
					&& npcs[i].tileY + (npcs[i].tileX << 3) < minDepth) {
				index = i;
				minDepth = npcs[i].tileY + (npcs[i].tileX << 3);
			} else if (npcs[i] != null
					&& !npcs[i].drawnThisFrame
					&& (npcs[i].tileY + (npcs[i].tileX << 3) == minDepth && npcs[i].type > 100)) {
				index = i;
			}
		}

		if (index > -1) { // 标记此NPC已绘制
			// Marking here is what ends drawAll's loop: each call removes one candidate until -1
			// comes back.
			npcs[index].drawnThisFrame = true;
		}

		return index;
	}

	public static final int findByType(int type) {
		// Returns the lowest slot holding an entry of the given type, or -1 if there is none.
		int index = -1;

		for (int i = 0; i < 160; i++) {
			if (npcs[i] != null && npcs[i].type == type) {
				index = i;
				break;
			}
		}

		return index;
	}

	public static final void drawAll(Graphics graphics) {
		int i;

		// Clears every mark before the pass, so nextToDraw hands out each entry exactly once.
		for (i = 0; i < 160; i++) {
			if (npcs[i] != null) {
				npcs[i].drawnThisFrame = false;
			}
		}

		for (i = Npc.nextToDraw(); i > -1; i = Npc.nextToDraw()) {
			npcs[i].draw(graphics);
			// The roll runs after the entry is drawn, so the requested step is taken on a later
			// frame. Entries whose start pair differs from the map's get roll 99, which matches no
			// direction; rolls 0 to 3 request up, down, left or right only when the target row or
			// column stays inside 0..7.
			if (npcs[i].wandering) {
				int roll = RandomUtil.randomInt(0, 100);
				if (npcs[i].startX != BattleScreen.map.startx
						|| npcs[i].startY != BattleScreen.map.starty) {
					roll = 99;
				}

				if (roll == 0 && npcs[i].tileY > 0) {
					npcs[i].pendingUp = true;
				} else if (roll == 1 && npcs[i].tileY < 7) {
					npcs[i].pendingDown = true;
				} else if (roll == 2 && npcs[i].tileX > 0) {
					npcs[i].pendingLeft = true;
				} else if (roll == 3 && npcs[i].tileX < 7) {
					npcs[i].pendingRight = true;
				}
			}
		}

		// Fog mode 1 blacks out the whole 240-pixel board below the 25-pixel top offset and then
		// repaints slot 0 on top.
		if (MapState.fogFlag == 1) {
			graphics.setColor(0);
			graphics.fillRect(0, 25, 240, 240);
			npcs[0].draw(graphics);
		} else if (MapState.fogFlag == 2) {
			// Fog mode 2 leaves a 3 by 3 tile window around slot 0. With slot 0 at (3,4), the four
			// rectangles cover columns 0-4 of rows 0-2, columns 5-7 of rows 0-5, columns 0-1 of
			// rows 3-7 and columns 2-7 of rows 6-7, leaving columns 2-4 of rows 3-5 open.
			graphics.setColor(0);
			graphics.fillRect(0, 25, 30 * (npcs[0].tileX + 2), 30 * (npcs[0].tileY - 1));
			graphics.fillRect(30 * (npcs[0].tileX + 2), 25, 30 * (8 - npcs[0].tileX - 2), 30 * (npcs[0].tileY + 2));
			graphics.fillRect(0, 30 * (npcs[0].tileY - 1) + 25, 30 * (npcs[0].tileX - 1), 30 * (8 - npcs[0].tileY + 1));
			graphics.fillRect(30 * (npcs[0].tileX - 1), 30 * (npcs[0].tileY + 2) + 25, 30 * (8 - npcs[0].tileX + 1), 30 * (8 - npcs[0].tileY + 1));
			// Created on first use and then kept.
			if (focusSprite == null) {
				focusSprite = new Sprite("focus");
			}
			
			// Centred on slot 0's tile: tile (3,4) gives (105, 160).
			focusSprite.draw(graphics, 30 * npcs[0].tileX + 15, 30 * npcs[0].tileY + 15 + 25);
			focusSprite.nextFrame();
		}
	}

	private void draw(Graphics graphics) {
		// Entries of type below 0, 97, 117 or 101 to 111 are neither painted nor moved here.
		if (this.type >= 0 && this.type != 97 && this.type != 117 && (this.type < 101 || this.type >= 112)) {
			int playerX = BattleScreen.map.startx;
			int playerY = BattleScreen.map.starty;

			// While the view scrolls, entries of a neighbouring start pair are shifted by
			// BattleScreen's offset, with its sign set by which side of the map's pair they lie
			// on.
			if (RandomUtil.abs(playerX - this.startX) <= 1
					&& RandomUtil.abs(playerY - this.startY) <= 1) {
				// 地图滚动时的偏移
				int shiftX = 0;
				int shiftY = 0;
				if (playerX > this.startX) {
					shiftX = -BattleScreen.offsetX;
				} else if (playerX < this.startX) {
					shiftX = BattleScreen.offsetX;
				}

				if (playerY > this.startY) {
					shiftY = -BattleScreen.offsetY;
				} else if (playerY < this.startY) {
					shiftY = BattleScreen.offsetY;
				}

				// A step takes two calls. This idle call turns the entry and, if canMove allows
				// the target cell, draws it 15 pixels (half a tile) toward that cell and sets
				// moving; the next call changes tileX or tileY and draws the entry at the new
				// cell.
				if (!this.moving) {
					if (this.pendingUp) {
						this.facing = 0;
						if (BattleScreen.map.canMove(this.tileX, this.tileY - 1)) {
							shiftY -= 15;
							this.moving = true;
						}

						this.pendingUp = false;
					} else if (this.pendingDown) {
						this.facing = 1;
						if (BattleScreen.map.canMove(this.tileX, this.tileY + 1)) {
							shiftY += 15;
							this.moving = true;
						}

						this.pendingDown = false;
					} else if (this.pendingLeft) {
						this.facing = 2;
						if (BattleScreen.map.canMove(this.tileX - 1, this.tileY)) {
							shiftX -= 15;
							this.moving = true;
						}

						this.pendingLeft = false;
					} else if (this.pendingRight) {
						this.facing = 3;
						if (BattleScreen.map.canMove(this.tileX + 1, this.tileY)) {
							shiftX += 15;
							this.moving = true;
						}

						this.pendingRight = false;
					}

					// The action is only set when facing changes, so the animation keeps running
					// while the entry faces the same way.
					if (this.facing != this.lastFacing) {
						this.sprite.setAction(this.frames[this.facing], true);
					}

					// Types 113 and 114, and 131 to 136, override that action on every idle call;
					// type 133, for example, gets action 2.
					if (this.type == 113 || this.type == 114) {
						this.sprite.setAction(1, false);
					}

					if (this.type >= 131 && this.type <= 136) {
						this.sprite.setAction(this.type - 131, true);
					}

					this.lastFacing = this.facing;
				} else {
					// Commits the step started on the previous call; facing still holds its
					// direction.
					if (this.facing == 0) {
						--this.tileY;
					} else if (this.facing == 1) {
						++this.tileY;
					} else if (this.facing == 2) {
						--this.tileX;
					} else if (this.facing == 3) {
						++this.tileX;
					}

					this.moving = false;
				}

				// tileY + 1 puts row 0 one tile down: with no shift, cell (2,3) maps to (60 +
				// mapOffsetX, 120 + mapOffsetY) before the adjustments below.
				int screenX = this.tileX * 30 + mapOffsetX + shiftX;
				int screenY = (this.tileY + 1) * 30 + mapOffsetY + shiftY;
				if (this.type == 0) {
					if (followEnabled) {
						// On first use the follower is placed one tile behind the leader's facing;
						// facing up (0) puts it 30 pixels below.
						if (follower == null) {// 创建跟随NPC精灵对象
							follower = new Sprite("npc1");
							follower.setAction(this.facing, true);

							switch (this.facing) {
							case 0:
								followX = screenX;
								followY = screenY + 30;
								break;
							case 1:
								followX = screenX;
								followY = screenY - 30;
								break;
							case 2:
								followX = screenX + 30;
								followY = screenY;
								break;
							case 3:
								followX = screenX - 30;
								followY = screenY;
								break;
							default:
								break;
							}
						} else {
							// Any non-zero shift, including the half-step offset set above, moves
							// the follower half a tile along its current action and marks it
							// moving. The next call without a shift finishes that step and turns
							// the follower to the leader's facing, so it keeps moving in the
							// leader's previous direction.
							if (shiftX == 0 && shiftY == 0) { // 移动跟随NPC
								if (followMoving) {
									switch (follower.action) {
									case 0:
										followY -= 15;
										break;
									case 1:
										followY += 15;
										break;
									case 2:
										followX -= 15;
										break;
									case 3:
										followX += 15;
										break;
									default:
										break;
									}
									followMoving = false;
									follower.setAction(this.facing, false);
								}
							} else {
								switch (follower.action) {
								case 0:
									followY -= 15;
									break;
								case 1:
									followY += 15;
									break;
								case 2:
									followX -= 15;
									break;
								case 3:
									followX += 15;
									break;
								default:
									break;
								}
								followMoving = true;
							}
						}
					} else {
						// Turning follow off drops the follower, so it is rebuilt at a fresh
						// position when follow is turned on again.
						if (follower != null) {
							follower = null;
							System.gc();
							System.out.println("=========");
						}
					}
				}

				// Cells outside 0..7 are drawn half a tile inward.
				if (this.tileX < 0) {
					screenX += 15;
				} else if (this.tileX > 7) {
					screenX -= 15;
				}

				if (this.tileY < 0) {
					screenY += 15;
				} else if (this.tileY > 7) {
					screenY -= 15;
				}
				
				// Types 0 to 48, other than 12, 13 and 14, are raised 10 pixels and get a black
				// ellipse beneath them.
				if (this.type <= 48 && this.type != 12
						&& this.type != 13 && this.type != 14) {
					screenY -= 10;
					graphics.setColor(0);
					graphics.fillArc(screenX + 5, screenY - 6 + 25, 20, 8, 0, 360);
				}

				// The follower is painted before the leader when the leader is lower on screen,
				// and after it, with its own ellipse, when the leader is higher, so the lower of
				// the two appears in front.
				if (this.type == 0 && followEnabled && follower != null
						&& screenY > followY) {
					follower.draw(graphics, followX + mapOffsetX, followY - 10
							+ mapOffsetY + 25);
					follower.nextFrame();
				}

				this.sprite.draw(graphics, screenX, screenY + 25);
				if (this.type == 0 && followEnabled && follower != null
						&& screenY < followY) {
					graphics.setColor(0);
					graphics.fillArc(followX + 5, followY - 16 + 25, 20, 8, 0, 360);
					follower.draw(graphics, followX + mapOffsetX, followY - 10
							+ mapOffsetY + 25);
					follower.nextFrame();
				}

				this.sprite.nextFrame();
			}
		}
	}
}

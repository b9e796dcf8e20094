/*
 * Shows a server-driven NPC dialogue as a full-screen overlay and sends the player's choices and
 * the close request back over the network. Each payload from the server is appended to a growing
 * history list, and the panels are laid out again on every frame. Clicks and digit keys both go
 * through selectReply, which locks further choices until a new payload arrives or a timeout
 * passes. The speaker's live entity, found by its synced id, is drawn as a posed 3D model; if
 * there is none, a large initial is drawn instead.
 */
package ua.ralmetia.dialogues.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10017;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import ua.ralmetia.dialogues.client.network.DialogueClosePayload;
import ua.ralmetia.dialogues.client.network.DialogueNodePayload;
import ua.ralmetia.dialogues.client.network.DialogueNodePayload.ClientReply;
import ua.ralmetia.dialogues.client.network.DialogueSelectPayload;

/**
 * Dialogue screen in STALCRAFT style: flat panels with a single hairline border, the speaker's name
 * and a 3D model of the speaker (or a portrait initial when no entity is available) on the left, and
 * on the right the dialogue history above a separate replies panel. In the history the player's
 * choices are marked with an arrow and accent color, separating them from the speaker's remarks.
 * All text (color/badge/quest notice) arrives in an already parsed payload.
 */
public final class StalcraftDialogueScreen extends class_437 {

	/* ===== palette (ARGB) ===== */

	/**
	 * All colors are ARGB with alpha in the high byte; SCREEN_TOP and SCREEN_BOTTOM are the two
	 * ends of the vertical gradient painted behind everything.
	 */
	private static final int SCREEN_TOP = 0xE00C0D10;
	private static final int SCREEN_BOTTOM = 0xF5101216;
	private static final int PANEL_BG = 0xC0141619;
	private static final int PORTRAIT_BG = 0xD00F1114;
	private static final int BORDER = 0xFF3A3F47;
	private static final int BORDER_SOFT = 0x30FFFFFF;
	private static final int ACCENT = 0xFFFFC832;
	private static final int TEXT = 0xFFE6E6E6;
	private static final int TEXT_DIM = 0xFFA0A6AE;
	private static final int TEXT_MUTED = 0xFF6E747C;
	private static final int PLAYER_CHOICE = 0xFFFFD866;
	private static final int QUEST_NOTICE = 0xFF6EE07A;
	private static final int LOCKED = 0xFF62676F;
	private static final int ROW_HOVER = 0x26FFC832;

	/* ===== sizes ===== */

	private static final int MARGIN = 10;
	private static final int GAP = 8;
	private static final int PAD = 8;
	/**
	 * Vertical step per wrapped line in the history; reply rows use a fixed 10 px step instead.
	 */
	private static final int LINE_H = 11;
	private static final int TITLE_H = 16;

	/** Beyond this time, the request is always unblocked without waiting for a server response. */
	private static final long AWAIT_TIMEOUT_MS = 1500L;

	/**
	 * The node currently shown; replies, titles and speaker data are always read from here, while
	 * the history keeps what earlier payloads added.
	 */
	private DialogueNodePayload payload;
	/**
	 * Only ever appended to, so choices and remarks from earlier nodes stay visible and
	 * scrollable.
	 */
	private final List<HistoryEntry> history = new ArrayList<>();
	/**
	 * Pixels scrolled down from the top of the history; renderHistory clamps it to [0, maxScroll]
	 * every frame.
	 */
	private double scrollOffset = 0;
	private int maxScroll = 0;
	/**
	 * While true, renderHistory pins the view to the newest entries; a new payload sets it again
	 * and wheel scrolling recomputes it.
	 */
	private boolean stickToBottom = true;
	/**
	 * Blocks further selections after one is sent; cleared by updatePayload or by the timeout
	 * check at the start of each frame.
	 */
	private boolean awaitingServer = false;
	private long awaitingSince = 0L;
	/**
	 * Rebuilt by every computeLayout call; click hit-testing uses whatever the last layout
	 * produced.
	 */
	private final List<ReplyRow> rows = new ArrayList<>();

	// Layout (computed each frame)
	/**
	 * Left and right edges in screen pixels; the right column holds both the history panel and the
	 * replies panel below it.
	 */
	private int leftX1, leftX2;     // speaker panel
	private int rightX1, rightX2;   // history + replies panel

	private int contentTop, contentBottom;
	private int historyTop, historyBottom;
	private int repliesTop;

	/**
	 * The history is seeded from the first payload right away, so the first frame already has
	 * content.
	 */
	public StalcraftDialogueScreen(DialogueNodePayload payload) {
		super(class_2561.method_43470("STALCRAFT Dialogue"));
		this.payload = payload;
		applyPayload(payload);
	}

	/** The server updated the node — show it instead. */
	public void updatePayload(DialogueNodePayload newPayload) {
		// The lock is released and the view snaps to the bottom before the new lines are appended,
		// so the latest remark is what the player sees.
		this.payload = newPayload;
		this.awaitingServer = false;
		this.stickToBottom = true;
		applyPayload(newPayload);
	}

	/**
	 * Adds new lines to the history. We do not replace the old completely to keep the choice
	 * history visible.
	 */
	private void applyPayload(DialogueNodePayload data) {
		// Entries go in this order: the player's last choice, then any quest notice, then the
		// speaker's lines. For example, a choice "A" with lines ["x", "", "y"] adds A, x and y,
		// and the blank line is dropped.
		if (notBlank(data.lastPlayerChoice())) {
			history.add(new HistoryEntry(EntryType.PLAYER_CHOICE, data.lastPlayerChoice()));
		}
		if (notBlank(data.questNotice())) {
			history.add(new HistoryEntry(EntryType.QUEST_NOTICE, data.questNotice()));
		}
		if (data.lines() != null) {
			for (String line : data.lines()) {
				if (notBlank(line)) {
					history.add(new HistoryEntry(EntryType.NPC_REPLICA, line));
				}
			}
		}
	}

	/**
	 * Returning false keeps the game running behind the dialogue.
	 */
	@Override
	public boolean method_25421() {
		// The dialogue does not pause the game.
		return false;
	}

	@Override
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		// The vanilla background is skipped; the screen paints its own gradient.
	}

	@Override
	protected void method_57734() {
		// Blurring disabled.
	}

	/* ===== layout ===== */

	private void computeLayout() {
		// The left panel is 30% of the screen width, clamped to 110..240: width 600 gives 180, 300
		// gives 90 and is raised to 110, and 1000 gives 300 and is lowered to 240.
		int leftW = class_3532.method_15340(Math.round(field_22789 * 0.30F), 110, 240);
		leftX1 = MARGIN;
		leftX2 = MARGIN + leftW;
		// An extra 4 px is added to the gap between the two columns.
		rightX1 = leftX2 + GAP + 4;
		rightX2 = field_22789 - MARGIN;

		// Content starts below the 16 px top bar plus its separator, at y = 30.
		contentTop = TITLE_H + 14;
		contentBottom = field_22790 - MARGIN;

		rows.clear();
		List<ClientReply> replies = replies();
		int innerX = rightX1 + 4;
		int innerW = rightX2 - rightX1 - 8;
		// 30 px are kept free for the numbered key box drawn to the left of each reply's text.
		int textW = Math.max(40, innerW - 30);

		List<List<class_5481>> wrapped = new ArrayList<>();
		List<Integer> heights = new ArrayList<>();
		int total = TITLE_H + 6; // title + separator
		for (ClientReply reply : replies) {
			List<class_5481> lines = field_22793.method_1728(replyText(reply), textW);
			// Each row is at least 16 px high: one wrapped line gives max(16, 17) = 17, three
			// lines give 37.
			int h = Math.max(16, lines.size() * 10 + 7);
			wrapped.add(lines);
			heights.add(h);
			// Each row adds 2 px of spacing below it, the same step used when the rows are placed.
			total += h + 2;
		}
		// With no replies there is still room for the ellipsis placeholder.
		if (replies.isEmpty())
			total += 16;

		// The replies window is capped so that at least 56 px of the area stay for history.
		int maxReplies = Math.max(60, (contentBottom - contentTop) - 56);
		total = Math.min(total, maxReplies);

		// The replies panel is anchored to the bottom edge, and the history fills whatever is left
		// above it.
		repliesTop = contentBottom - total;
		historyTop = contentTop;
		historyBottom = repliesTop - GAP;

		// The first row starts just below the replies title strip.
		int y = repliesTop + TITLE_H + 2;
		for (int i = 0; i < replies.size(); i++) {
			rows.add(new ReplyRow(replies.get(i), innerX, y, innerW, heights.get(i), wrapped.get(i)));
			y += heights.get(i) + 2;
		}
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// The timeout is checked on each frame, so a server that never answers cannot lock the
		// replies for more than AWAIT_TIMEOUT_MS.
		if (awaitingServer && class_156.method_658() - awaitingSince > AWAIT_TIMEOUT_MS) {
			awaitingServer = false; // server did not respond — unblock
		}
		// Layout is redone every frame, so window resizes and new payloads take effect
		// immediately.
		computeLayout();

		context.method_25296(0, 0, field_22789, field_22790, SCREEN_TOP, SCREEN_BOTTOM);

		renderTopBar(context);
		renderSpeakerPanel(context, mouseX, mouseY);
		drawPanel(context, rightX1, historyTop, rightX2, historyBottom, PANEL_BG);

		int textX1 = rightX1 + PAD;
		int textX2 = rightX2 - PAD - 6;
		// History drawing is confined to the inside of the panel border, so lines scrolled partly
		// out of view are cut at its edges.
		context.method_44379(rightX1 + 1, historyTop + 1, rightX2 - 1, historyBottom - 1);
		renderHistory(context, textX1, textX2 - textX1, historyTop + PAD, historyBottom - PAD);
		context.method_44380();
		renderScrollbar(context);

		// The failKey of a hovered locked reply is shown as a tooltip of literal text, not as a
		// translation key.
		ReplyRow hovered = renderReplies(context, mouseX, mouseY);
		if (hovered != null && !hovered.reply.available() && notBlank(hovered.reply.failKey())) {
			context.method_51438(field_22793, class_2561.method_43470(hovered.reply.failKey()), mouseX, mouseY);
		}
	}

	/** Top strip: safety status on the left, exit hint on the right, and a separator below. */
	private void renderTopBar(class_332 context) {
		// A blank server text falls back to a translation key; the exit hint below does the same.
		class_2561 safety = notBlank(payload.safetyText())
				? class_2561.method_43470(payload.safetyText())
				: class_2561.method_43471("dialogue.palermo.safe");
		context.method_51439(field_22793, safety, rightX1, 12, TEXT_DIM, false);

		class_2561 exit = notBlank(payload.exitHint())
				? class_2561.method_43470(class_124.method_539(payload.exitHint()))
				: class_2561.method_43471("dialogue.palermo.exit_hint");
		int exitW = field_22793.method_27525(exit);
		// The exit hint is drawn only if it fits to the right of the safety text with a 16 px gap;
		// otherwise it is left out.
		if (rightX1 + field_22793.method_27525(safety) + GAP * 2 + exitW <= rightX2) {
			context.method_51439(field_22793, exit, rightX2 - exitW, 12, TEXT_MUTED, false);
		}

		// A 1 px separator under the top bar, with a 24 px accent stub at its left end.
		context.method_25294(rightX1, TITLE_H + 8, rightX2, TITLE_H + 9, BORDER);
		context.method_25294(rightX1, TITLE_H + 8, rightX1 + 24, TITLE_H + 9, ACCENT);
	}

	/** Left panel: faction, speaker name (large) — and below, a 3D model of the speaker or an initial. */
	private void renderSpeakerPanel(class_332 context, int mouseX, int mouseY) {
		int x1 = leftX1, x2 = leftX2;
		int y1 = MARGIN, y2 = contentBottom;
		drawPanel(context, x1, y1, x2, y2, PANEL_BG);

		int textX = x1 + PAD;
		int textW = (x2 - x1) - PAD * 2;
		int y = y1 + PAD;

		if (notBlank(payload.faction())) {
			// The faction is upper-cased and cut to the panel's text width so it stays on one
			// line.
			String faction = field_22793.method_27523(payload.faction().toUpperCase(Locale.ROOT), textW);
			context.method_51439(field_22793, class_2561.method_43470(faction), textX, y, TEXT_DIM, false);
			y += 12;
		}

		String name = notBlank(payload.speakerName()) ? payload.speakerName() : "???";
		float scale = 1.25F;
		// Text is wrapped at the unscaled width divided by the scale, so it fits once scaled by
		// 1.25: a text width of 164 wraps at 131.
		List<class_5481> nameLines = field_22793.method_1728(class_5348.method_29430(name), (int) (textW / scale));
		if (nameLines.size() > 2) {
			nameLines = nameLines.subList(0, 2); // two lines — more than enough
		}
		context.method_51448().method_22903();
		context.method_51448().method_46416(textX, y, 0.0F);
		context.method_51448().method_22905(scale, scale, 1.0F);
		for (int i = 0; i < nameLines.size(); i++) {
			context.method_51430(field_22793, nameLines.get(i), 0, i * 10, TEXT, false);
		}
		context.method_51448().method_22909();
		// The vertical advance accounts for the scale: two name lines give round(25) + 6 = 31 px.
		y += Math.round(nameLines.size() * 10 * scale) + 6;

		// accent separator
		context.method_25294(x1 + 1, y, x2 - 1, y + 1, BORDER);
		context.method_25294(x1 + 1, y, x1 + 26, y + 1, ACCENT);

		int px1 = x1 + 1, py1 = y + 1, px2 = x2 - 1, py2 = y2 - 1;
		context.method_25294(px1, py1, px2, py2, PORTRAIT_BG);

		class_1309 speaker = findSpeaker();
		// The model or initial is drawn only when the portrait area is more than 30 px tall.
		if (speaker != null && py2 - py1 > 30) {
			// Flushing and clearing depth before the model keeps the flat rectangles drawn earlier
			// from hiding parts of it.
			context.method_51452(); // pending rectangles must not steal the model depth buffer
			RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT);
			drawSpeakerModel(context, px1, py1 + 4, px2, py2 - 4, mouseX, mouseY, speaker);
			context.method_51452(); // flush the model before moving on to the next panels
			// Depth is cleared again after the model, so it cannot hide the panels drawn after it.
			RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT); // but the model must not overlap the right panels
		} else if (py2 - py1 > 30) {
			drawPortraitPlaceholder(context, px1, py1, px2, py2, name);
		}
	}

	/** Finds the speaker's entity by the synced id. Null — draw the initial instead. */
	private class_1309 findSpeaker() {
		// An id of zero or less means the payload names no entity.
		if (field_22787 == null || field_22787.field_1687 == null || payload.speakerEntityId() <= 0)
			return null;
		class_1297 entity = field_22787.field_1687.method_8469(payload.speakerEntityId());
		// Only a living entity that is not the local player and not removed is used as the
		// speaker; anything else falls back to the initial.
		if (entity instanceof class_1309 living && living != field_22787.field_1724 && !living.method_31481()) {
			return living;
		}
		return null;
	}

	/** For speakers without a loaded entity: the first letter of the name on a faint "portrait plate". */
	private void drawPortraitPlaceholder(class_332 context, int x1, int y1, int x2, int y2, String name) {
		String plain = class_124.method_539(name);
		// Formatting codes are stripped first, so the initial is a real letter rather than a code
		// character.
		String initial = plain == null || plain.isBlank() ? "?" : plain.substring(0, 1).toUpperCase(Locale.ROOT);
		float scale = 4.0F;
		context.method_51448().method_22903();
		// At scale 4, 4.5 * scale is half the glyph height, so the letter is centered vertically;
		// the x offset of minus half its width centers it horizontally.
		context.method_51448().method_46416((x1 + x2) / 2.0F, (y1 + y2) / 2.0F - 4.5F * scale, 0.0F);
		context.method_51448().method_22905(scale, scale, 1.0F);
		context.method_51433(field_22793, initial, -field_22793.method_1727(initial) / 2, 0, 0x33FFFFFF, false);
		context.method_51448().method_22909();
	}

	/**
	 * History: the speaker's lines, the player's choices (with arrow and accent color), and quest
	 * notes. Player lines are visually separated from replicas.
	 */
	private void renderHistory(class_332 context, int x, int maxWidth, int top, int bottom) {
		// Two passes: the first wraps and measures every entry to find maxScroll, and the second
		// draws at the scrolled positions.
		List<List<class_5481>> wrapped = new ArrayList<>(history.size());
		int totalHeight = 0;
		for (int i = 0; i < history.size(); i++) {
			HistoryEntry entry = history.get(i);
			// Player choices are wrapped 10 px narrower because they are indented to leave room
			// for the arrow.
			int width = entry.type == EntryType.PLAYER_CHOICE ? maxWidth - 10 : maxWidth;
			List<class_5481> lines = field_22793.method_1728(class_5348.method_29430(entry.text), Math.max(20, width));
			wrapped.add(lines);
			totalHeight += lines.size() * LINE_H + entryGap(i);
		}
		// For example, 300 px of content in a 180 px view gives maxScroll 120; content shorter
		// than the view gives 0 and no scrollbar.
		this.maxScroll = Math.max(0, totalHeight - (bottom - top));
		if (stickToBottom) {
			scrollOffset = maxScroll;
		}
		scrollOffset = class_3532.method_15350(scrollOffset, 0, maxScroll);

		// Starting y is moved up by the scroll offset, so entries above the view get negative
		// positions and are skipped by the visibility test.
		int y = top - (int) scrollOffset;
		for (int i = 0; i < history.size(); i++) {
			HistoryEntry entry = history.get(i);
			y += entryGap(i);
			boolean playerLine = entry.type == EntryType.PLAYER_CHOICE;

			// A short faint rule 5 px above each player choice marks the turn change; the first
			// entry gets none.
			if (playerLine && i > 0) {
				int lineY = y - 5;
				if (lineY >= top - 2 && lineY <= bottom) {
					context.method_25294(x, lineY, x + 40, lineY + 1, BORDER_SOFT);
				}
			}

			int color = switch (entry.type) {
				case PLAYER_CHOICE -> PLAYER_CHOICE;
				case NPC_REPLICA -> TEXT;
				case QUEST_NOTICE -> QUEST_NOTICE;
			};
			int lineX = playerLine ? x + 10 : x;
			List<class_5481> lines = wrapped.get(i);
			for (int l = 0; l < lines.size(); l++) {
				// Lines entirely outside the view are skipped, but y still advances so later lines
				// keep their positions.
				if (y + LINE_H >= top && y <= bottom) {
					if (l == 0 && playerLine) {
						context.method_51433(field_22793, "\u203A", x + 2, y, ACCENT, false);
					}
					context.method_51430(field_22793, lines.get(l), lineX, y, color, false);
				}
				y += LINE_H;
			}
		}
	}

	/**
	 * Gaps before each entry: none for the first, 10 px before a player choice, and 5 px
	 * otherwise. This method must match the one used in both passes of renderHistory.
	 */
	private int entryGap(int index) {
		if (index == 0)
			return 0;
		return history.get(index).type == EntryType.PLAYER_CHOICE ? GAP + 2 : GAP - 3;
	}

	private void renderScrollbar(class_332 context) {
		if (maxScroll <= 0)
			return;
		int trackX = rightX2 - 5;
		int trackTop = historyTop + 4;
		int trackBottom = historyBottom - 4;
		int trackH = trackBottom - trackTop;
		int viewH = historyBottom - historyTop - PAD * 2;
		// The thumb is sized to the visible fraction of the content with a 12 px minimum: a 100 px
		// track, 100 px view and maxScroll 100 give a 50 px thumb.
		int thumbH = Math.max(12, Math.round(trackH * (viewH / (float) (viewH + maxScroll))));
		// The thumb is placed by the scroll fraction: an offset of maxScroll puts it at the bottom
		// of the track.
		int thumbY = trackTop + Math.round((trackH - thumbH) * (float) (scrollOffset / maxScroll));
		context.method_25294(trackX, trackTop, trackX + 2, trackBottom, 0x22FFFFFF);
		context.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0x99FFFFFF);
	}

	private ReplyRow renderReplies(class_332 context, int mouseX, int mouseY) {
		drawPanel(context, rightX1, repliesTop, rightX2, contentBottom, PANEL_BG);

		class_2561 title = notBlank(payload.repliesTitle())
				? class_2561.method_43470(class_124.method_539(payload.repliesTitle()).toUpperCase(Locale.ROOT))
				: class_2561.method_43471("dialogue.palermo.replies");
		context.method_51439(field_22793, title, rightX1 + PAD, repliesTop + 5, TEXT_MUTED, false);
		context.method_25294(rightX1 + 1, repliesTop + TITLE_H - 1, rightX2 - 1, repliesTop + TITLE_H, BORDER);

		ReplyRow hovered = null;
		context.method_44379(rightX1 + 1, repliesTop + TITLE_H, rightX2 - 1, contentBottom - 1);
		for (ReplyRow row : rows) {
			ClientReply reply = row.reply;
			boolean isHovered = row.contains(mouseX, mouseY);
			// A row is highlighted as clickable only if it is available and no selection is
			// waiting for a server answer.
			boolean active = reply.available() && !awaitingServer;
			if (isHovered)
				hovered = row;

			if (isHovered && active) {
				context.method_25294(row.x, row.y, row.x + row.w, row.y + row.h, ROW_HOVER);
				context.method_25294(row.x, row.y, row.x + 2, row.y + row.h, ACCENT);
			}

			// Number in a frame — a tiny button for the digit key.
			int boxX = row.x + 6, boxY = row.y + 1;
			// Locked replies keep the grey LOCKED color even when hovered; available ones switch
			// to the accent color under the pointer.
			int boxColor = !reply.available() ? LOCKED : (isHovered ? ACCENT : 0xFF5A606A);
			context.method_49601(boxX, boxY, 13, 13, boxColor);
			// The number shown is the reply's own index, the same value the digit keys match in
			// method_25404.
			String num = String.valueOf(reply.index());
			context.method_51433(field_22793, num, boxX + 7 - field_22793.method_1727(num) / 2, boxY + 3,
					reply.available() ? (isHovered ? ACCENT : TEXT) : LOCKED, false);

			int textColor = !reply.available() ? LOCKED : (isHovered ? 0xFFFFFFFF : 0xFFCFD3D8);
			int ty = row.y + 4;
			for (class_5481 line : row.lines) {
				context.method_51430(field_22793, line, row.x + 26, ty, textColor, false);
				ty += 10;
			}
		}
		// With no replies, an ellipsis fills the empty panel.
		if (rows.isEmpty()) {
			context.method_51439(field_22793, class_2561.method_43470("\u2026"), rightX1 + PAD, repliesTop + TITLE_H + 6, TEXT_MUTED, false);
		}
		context.method_44380();
		return hovered;
	}

	/**
	 * Builds a reply in parts: a lock glyph if it is unavailable, an optional colored badge in
	 * brackets, then the reply body.
	 */
	private class_2561 replyText(ClientReply reply) {
		class_5250 text = class_2561.method_43473();
		boolean available = reply.available();
		if (!available) {
			text.method_10852(class_2561.method_43470("\uD83D\uDD12 ")); // lock
		}
		if (notBlank(reply.badge())) {
			String badge = class_124.method_539(reply.badge());
			// Badge colors are lightened when they are too dark; on locked replies the badge is
			// drawn in the locked grey.
			int color = available ? readable(parseColor(reply.badgeColor(), ACCENT)) : LOCKED;
			// The alpha byte is masked off, so only the RGB part is set as the style color.
			text.method_10852(class_2561.method_43470("[" + badge + "] ").method_27694(style -> style.method_36139(color & 0xFFFFFF)));
		}
		String body = reply.text() == null ? "" : reply.text();
		// Locked replies lose their formatting codes so the locked color shows through.
		text.method_10852(class_2561.method_43470(available ? body : class_124.method_539(body)));
		return text;
	}

	/* ===== drawing ===== */

	/** Panel with a background and a border; a soft highlight line along the top. */
	private static void drawPanel(class_332 context, int x1, int y1, int x2, int y2, int background) {
		// Draws the background fill, then a 1 px outline, then a soft highlight just inside the
		// top edge.
		context.method_25294(x1, y1, x2, y2, background);
		context.method_49601(x1, y1, x2 - x1, y2 - y1, BORDER);
		context.method_25294(x1 + 1, y1 + 1, x2 - 1, y1 + 2, BORDER_SOFT);
	}

	/**
	 * Portrait of the entity at left x1/top y1, right x2/bottom y2. mouseX/mouseY: the model "looks"
	 * at the pointer.
	 */
	private static void drawSpeakerModel(class_332 context, int x1, int y1, int x2, int y2, int mouseX, int mouseY, class_1309 entity) {
		float width = x2 - x1;
		float height = y2 - y1;

		// The model is scaled to fit both 82% of the box height and 90% of its width, with the
		// entity width padded by 1.7. The floors of 0.5 and 0.6 keep tiny hitboxes from producing
		// huge scales.
		float sizeY = height * 0.82F / Math.max(entity.method_17682(), 0.5F);
		float sizeX = width * 0.9F / Math.max(entity.method_17681() * 1.7F, 0.6F);
		float size = Math.min(sizeY, sizeX);

		float centerX = (x1 + x2) / 2.0F;
		float centerY = (y1 + y2) / 2.0F;

		context.method_44379(x1, y1, x2, y2);

		// atan limits the pointer's effect, so each input stays within about ±0.55 however far the
		// mouse is.
		float yawInput = (float) Math.atan((centerX - mouseX) / 40.0F) * 0.35F;
		float pitchInput = (float) Math.atan((centerY - mouseY) / 40.0F) * 0.35F;

		// The 180° turn about Z flips the model upright, because the matrix Y axis is inverted by
		// the scale in renderEntity.
		Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI);
		Quaternionf cameraRotation = new Quaternionf().rotateX(pitchInput * 20.0F * ((float) Math.PI / 180.0F));
		rotation.mul(cameraRotation);

		// The entity lives in the world, so its body, head and view angles are saved here and
		// restored in finally even if rendering throws.
		float oldBodyYaw = entity.field_6283;
		float oldYaw = entity.method_36454();
		float oldPitch = entity.method_36455();
		float oldPrevHeadYaw = entity.field_6259;
		float oldHeadYaw = entity.field_6241;
		try {
			// The body turns half as much as the head, which gives a slight look toward the
			// pointer.
			entity.field_6283 = 180.0F + yawInput * 20.0F;
			entity.method_36456(180.0F + yawInput * 40.0F);
			entity.method_36457(-pitchInput * 20.0F);
			entity.field_6241 = entity.method_36454();
			entity.field_6259 = entity.method_36454();

			// Dividing size by the entity's scale value keeps scaled entities the same size in the
			// portrait.
			float scale = entity.method_55693();
			Vector3f offset = new Vector3f(0.0F, entity.method_17682() / 2.0F + 0.0625F * scale, 0.0F);
			renderEntity(context, centerX, centerY, size / scale, offset, rotation, cameraRotation, entity);
		} finally {
			entity.field_6283 = oldBodyYaw;
			entity.method_36456(oldYaw);
			entity.method_36457(oldPitch);
			entity.field_6259 = oldPrevHeadYaw;
			entity.field_6241 = oldHeadYaw;
			context.method_44380();
		}
	}

	/**
	 * Same as the inventory entity drawing, but renders without a label above the head
	 * ({@code nameLabel = null}) — so the name tag does not hang over the speaker in dialogue.
	 */
	private static void renderEntity(class_332 context, float x, float y, float size, Vector3f offset,
			Quaternionf rotation, Quaternionf cameraRotation, class_1309 entity) {
		class_4587 matrices = context.method_51448();
		matrices.method_22903();
		// The model is pushed forward to z 50 so it sits in front of the panel fill.
		matrices.method_22904(x, y, 50.0);
		// The negative Z scale mirrors depth to match the flipped Y orientation set up by the
		// rotation.
		matrices.method_22905(size, size, -size);
		matrices.method_46416(offset.x, offset.y, offset.z);
		matrices.method_22907(rotation);
		context.method_51452();
		class_308.method_34742();
		class_898 dispatcher = class_310.method_1551().method_1561();
		// The camera orientation is set to the inverse of the tilt turned 180° about Y, so the
		// model faces the viewer.
		dispatcher.method_24196(cameraRotation.conjugate(new Quaternionf()).rotateY((float) Math.PI));
		// This setting is turned off just for this draw and switched back on after the flush
		// below.
		dispatcher.method_3948(false);
		context.method_64039(vcp -> renderWithoutLabel(dispatcher.method_3953(entity), entity, matrices, vcp));
		context.method_51452();
		dispatcher.method_3948(true);
		matrices.method_22909();
		class_308.method_24211();
	}

	private static <E extends class_1297, S extends class_10017> void renderWithoutLabel(class_897<? super E, S> renderer,
			E entity, class_4587 matrices, class_4597 vcp) {
		// The render state is taken at a partial tick of 1.0.
		S state = renderer.method_62425(entity, 1.0F);
		// Clearing the label field stops the name tag from being drawn above the head.
		state.field_53337 = null; // no name label above the head
		class_243 positionOffset = renderer.method_23169(state);
		matrices.method_22903();
		matrices.method_22904(positionOffset.field_1352, positionOffset.field_1351, positionOffset.field_1350);
		// The packed light value 0xF000F0 is the full-brightness value, so the portrait is lit
		// evenly whatever the world lighting is.
		renderer.method_3936(state, matrices, vcp, 0xF000F0); // full brightness
		matrices.method_22909();
	}

	/* ===== input ===== */

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Each wheel notch scrolls 16 px. Sticking to the bottom is turned back on whenever the
		// offset ends within 1 px of maxScroll.
		if (maxScroll > 0) {
			scrollOffset = class_3532.method_15350(scrollOffset - verticalAmount * 16, 0, maxScroll);
			stickToBottom = scrollOffset >= maxScroll - 1;
			return true;
		}
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
			// A click can arrive before the first frame, so the layout is built here if the rows
			// are empty.
			if (rows.isEmpty())
				computeLayout(); // rows may not exist yet if no frame was rendered
			for (ReplyRow row : rows) {
				if (row.contains(mouseX, mouseY)) {
					// A click on a locked row is still consumed, so it does not reach the
					// superclass.
					if (row.reply.available()) {
						selectReply(row.reply.index());
					}
					return true;
				}
			}
		}
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Keys 1..9 map straight to reply indices: KEY_1 minus KEY_0 gives 1. The key is consumed
		// only when an available reply has that index.
		if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_9) {
			int selectedIndex = keyCode - GLFW.GLFW_KEY_0;
			for (ClientReply reply : replies()) {
				if (reply.index() == selectedIndex && reply.available()) {
					selectReply(selectedIndex);
					return true;
				}
			}
		}
		// Escape is handled here so the close packet is always sent before the screen closes.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			closeDialogue();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	/**
	 * The lock and its timestamp are set before the packet is sent, so a second key or click in
	 * the same frame is ignored.
	 */
	private void selectReply(int index) {
		if (awaitingServer || field_22787 == null)
			return;
		awaitingServer = true;
		awaitingSince = class_156.method_658();
		field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.2F));
		ClientPlayNetworking.send(new DialogueSelectPayload(index));
	}

	/**
	 * Without a client instance, no sound or packet is sent, but the screen is still closed.
	 */
	private void closeDialogue() {
		if (field_22787 != null) {
			field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_14962, 0.9F));
			ClientPlayNetworking.send(new DialogueClosePayload("user_closed"));
		}
		method_25419();
	}

	/**
	 * Lets every caller iterate the replies without checking for null.
	 */
	private List<ClientReply> replies() {
		return payload.replies() != null ? payload.replies() : List.of();
	}

	/** One line in the dialogue history. */
	public record HistoryEntry(EntryType type, String text) {
	}

	public enum EntryType {
		PLAYER_CHOICE,
		NPC_REPLICA,
		QUEST_NOTICE
	}

	/** A line in the replies window with a computed position and wrapped text. */
	private record ReplyRow(ClientReply reply, int x, int y, int w, int h, List<class_5481> lines) {
		/**
		 * Half-open bounds, so adjacent rows never both claim the same pixel.
		 */
		boolean contains(double mx, double my) {
			return mx >= x && mx < x + w && my >= y && my < y + h;
		}
	}

	private static boolean notBlank(String s) {
		return s != null && !s.isBlank();
	}

	/** Parses the badge color from server formatting into readable ARGB. */
	private static int parseColor(String spec, int fallback) {
		if (spec == null)
			return fallback;
		String s = spec.trim().toLowerCase(Locale.ROOT);
		if (s.startsWith("<") && s.endsWith(">"))
			s = s.substring(1, s.length() - 1);
		if (s.startsWith("color:"))
			s = s.substring(6);
		if (s.startsWith("#") && s.length() == 7) {
			try {
				return 0xFF000000 | Integer.parseInt(s.substring(1), 16);
			} catch (NumberFormatException ignored) {
				return fallback;
			}
		}
		// Named colors are looked up through the formatting enum; entries with no color value fall
		// through to the fallback.
		class_124 named = class_124.method_533(s);
		if (named != null && named.method_532() != null)
			return 0xFF000000 | named.method_532();
		return fallback;
	}

	/** Very dark colors are hard to read on the panel — lighten softly, keeping the hue. */
	private static int readable(int argb) {
		// Uses the weighted luma sum; colors at 0.45 or above are returned unchanged.
		int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
		float brightness = (0.299F * r + 0.587F * g + 0.114F * b) / 255F;
		if (brightness >= 0.45F)
			return argb;
		// Each channel moves 45% of the way to 255: pure blue 0xFF0000FF has brightness 0.114 and
		// becomes 0xFF7272FF.
		r += (255 - r) * 45 / 100;
		g += (255 - g) * 45 / 100;
		b += (255 - b) * 45 / 100;
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}
}

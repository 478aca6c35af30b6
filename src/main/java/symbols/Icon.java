package symbols;

/**
 * The app's symbols. No icon font ships with the app, so each one is a plain Unicode character
 * that the default typeface draws. The glyph is read as glyph, symbol or text.
 */
public enum Icon
{
  Android("\u229E"),
  ArrowLeft("\u2190"),
  ArrowRight("\u2192"),
  Backward("\u25C0"),
  Bomb("\u2738"),
  Bookmark("\u2691"),
  BookmarkEmpty("\u2690"),
  Cancel("\u2715"),
  CancelSmall("\u00D7"),
  ChartLine("\u259F"),
  Check("\u2713"),
  CheckBoxChecked("\u2611"),
  CheckBoxEmpty("\u2610"),
  Circle("\u25CF"),
  CircleEmpty("\u25CB"),
  Clock("\u25F7"),
  Copy("\u2750"),
  Crown("\u265B"),
  DirDown("\u25BE"),
  DirRight("\u25B8"),
  Download("\u21E9"),
  Edit("\u270E"),
  Exclamation("\u26A0"),
  Filter("\u25BD"),
  Forward("\u25B6"),
  GraduationCap("\u270D"),
  Heart("\u2665"),
  HeartEmpty("\u2661"),
  History("\u21BA"),
  Info("\u2139"),
  Lightbulb("\u263C"),
  Like("\u263A\uFE0E"),
  ListBullet("\u2630"),
  LogOut("\u21E5"),
  Mail("\u2709"),
  MarketBasket("$"),
  Microphone("\u25C9"),
  Play("\u25B7"),
  Plus("+"),
  QuestionMark("?"),
  Refresh("\u21BB"),
  Remove("\u2212"),
  Rocket("\u27A4"),
  Save("\u21D3"),
  Search("\u26B2"),
  Settings("\u2699"),
  Share("\u2934"),
  Sort("\u21C5"),
  Sort91("9\u2193"),
  SortAZ("A\u2193"),
  Star("\u2605"),
  StarEmpty("\u2606"),
  Switch("\u21C4"),
  TrashBold("\u22A0"),
  VolumeOff("\u2298"),
  VolumeUp("\u266A"),
  Youtube("\u25BA");

  public final String glyph;
  public final String symbol;
  public final String text;

  Icon(String glyph)
  {
    this.glyph = glyph;
    this.symbol = glyph;
    this.text = glyph;
  }
}

/*
 * Expression node whose constructor refuses any opcode with a branchingness other than 1, so every
 * instance carries such an opcode.
 */
package unnamed;

/**
 * Instruction that only accepts opcodes with branchingness 1.
 */
public final class SingleBranchInstruction extends ConstantValueExpression {
  public SingleBranchInstruction(Definition opcode, Prototype metadata,
      FieldRef id, MethodRef type, ConstantValue childExpression) {
    super(opcode, metadata, id, type, childExpression);
    int branchingness = opcode.branchingness;
    if (branchingness != 1) {
      // The check throws; the message includes the rejected branchingness value.
      ErrorThrower.check(StringConcat.appendInt(branchingness, "opcode with invalid branchingness: "));
      throw null;
    }
  }

  @Override
  public final void accept(
      SessionCallback
          abstractClosureNodeVisitor) {
    // Visitors receive this node through onMediaData.
    abstractClosureNodeVisitor.onMediaData(this);
  }

  @Override
  public final RouteSpec getResultType() {
    // The result type is always SignalGraph.EMPTY.
    return SignalGraph.EMPTY;
  }
}

/**
 * Holds an integer point and gives 16.16 fixed-point arithmetic, where 65536 stands for 1.0.
 * multiply and divide widen to long so the product or shifted dividend does not overflow, and sin
 * and cos fold an angle into the first quadrant before evaluating a polynomial in its square.
 */
public class FixedPoint {

	int x;
	int y;
	
	public FixedPoint(int x,int y) {
		super();
		this.x = x;
		this.y = y;
	}
	
	public FixedPoint(){
		
	}

	
	
	/**
	 * Example: multiply(2<<16, 3<<16) is 6<<32 shifted down 16, giving 6<<16.
	 */
	public static int multiply(int x, int y) {
		long z = (long)x*(long)y;
		// 16 not 32
		return (int)(z>>16);
	}
	
	/**
	 * Shifting up 32 and back down 16 gives x<<16 / y; divide(6<<16, 3<<16) returns 2<<16, and a y
	 * of zero throws ArithmeticException.
	 */
	public static int divide(int x, int y) {
		// need to puff up x proportionally ... 
		long z = ((long)x<<32);
		z = z / y;
		// need to take it down again ...
		return (int)(z>>16);
	}
	
	// Angles are 16.16 fixed point radians: 102943 = PI/2, 205887 = PI, 308830 = 3*PI/2, 411774 = 2*PI.
	public static int sin(int angle) {
		int sign = 1;
		if (angle > 102943 && angle <= 205887) angle = 205887 - angle;
		else if (angle > 205887 && angle <= 308830) {
			angle = angle - 205887;
			sign = -1;
		} else if (angle > 308830) {
			angle = 411774 - angle;
			sign = -1;
		}
		int angle2 = FixedPoint.multiply(angle,angle);
		int sinX = FixedPoint.multiply(498,angle2);
		sinX -= 10882;
		sinX = FixedPoint.multiply(sinX,angle2)+65536;
		sinX = FixedPoint.multiply(sinX,angle);
		return sinX * sign;
	}
	
	public static int cos(int angle) {
		int sign = 1;
		if (angle > 102943 && angle <= 205887) {
			angle = 205887 - angle;
			sign = -1;
		} else if (angle > 102943 && angle <= 308830) {
			angle = angle - 205887;
			sign = -1;
		} else if (angle > 308830) {
			angle = 411774 - angle;
		} 
		// At angle 0 the square is 0, so the result is exactly 65536, which is 1.0.
		int angle2 = FixedPoint.multiply(angle,angle);
		int sinX = FixedPoint.multiply(2328,angle2);
		sinX -= 32551;
		sinX = FixedPoint.multiply(sinX,angle2)+65536;
		return sinX * sign;
	}

}
